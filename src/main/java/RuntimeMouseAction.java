/*
 * Holds one configured UI action together with the event that triggers it. It reads that action
 * from a binary stream and runs it against shared AppState fields. loadFrom decodes a kind byte,
 * an event code and an action code, then lets setAction make sure every value the action reads
 * exists. After that it reads destination, source, the info list and, depending on kind, a
 * condition branch; variables and tags are swapped for copies of entries in the shared
 * AppState.ppoEntries map. doTheAction2 evaluates the branch, dispatches on actionName and returns
 * 1 when a handled action was enabled, or 0 when it was disabled, unhandled or the list-end
 * marker. It shows a wait cursor while it runs and restores the default cursor at the end.
 */
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

public class RuntimeMouseAction {
    public int sizeX=10;
    /**
     * Read as the first byte by loadFrom and decides how much condition data follows the values in
     * the stream: 1 means a single sub-action, 2 or more a full branch, and anything else means no
     * condition data is read.
     */
    public int kind=10;
    /**
     * Value that most actions read; loadFrom may replace this object with a PpoEntry copy, so a
     * reference taken before loading can go stale.
     */
    public ActionValue source=new ActionValue();
	/**
	 * Value that most actions write; loadFrom gives it role SOURCE for five actions that also read
	 * it, and may replace the object with a PpoEntry copy.
	 */
	public ActionValue destination=new ActionValue();
    /**
     * Ordered argument list: operands for operator results (index 0 first), the two toggle values,
     * and the list handed to an external action class.
     */
    public ActionInfoList actionInfos=new ActionInfoList();
	/**
	 * Condition chain that gates doTheAction2; a null branch or mode none means always on.
	 * loadFrom fills it only when kind is 1 or higher.
	 */
	public ActionChain branch=new ActionChain();
	/**
	 * Its text is looked up as a picture name; a lookup below zero leaves the current view
	 * unchanged.
	 */
	public ActionValue target=new ActionValue(); // view to show for gotoViewAction
	public ActionValue parameter=new ActionValue();


    /**
     * Starts as a distinct String object equal to noAction, not the constant itself, until
     * setAction or loadFrom assigns one of the constants.
     */
    public String actionName=new String(noAction);
    /**
     * Same as actionName: equal to noEvent but a separate object until an event constant or a
     * caller's string is stored.
     */
    public String eventName=new String(noEvent);

    /**
     * Choice lists filled only by the no-argument constructor; actionNames gets just the no-action
     * entry there.
     */
    public Vector actionNames=new Vector();
    public Vector eventNames=new Vector();
    /**
     * Seeds the event choices in a fixed order and makes destination a variable with the
     * DESTINATION role before any stream data is read.
     */
    public RuntimeMouseAction() {
        actionNames=new Vector();
        actionNames.addElement(noAction);
        eventNames=new Vector();
        eventNames.addElement(noEvent);
		eventNames.addElement(mouseDownEvent);
		eventNames.addElement(mouseUpEvent);
		eventNames.addElement(appletRepaintEvent);
		destination.role="DESTINATION";
		destination.type=ActionValue.typeVariable;
    }

    /**
     * Does not call the no-argument constructor, so both name lists stay empty and destination
     * keeps the role and type a fresh ActionValue has. The event name is stored as given, with no
     * check against the known event constants.
     */
    public RuntimeMouseAction(String actionN, String eventN) {
		setAction(actionN);
        eventName=eventN;
    }

	/**
	 * Stores the matching class constant, not the argument object, in actionName, so afterwards
	 * actionName == that constant holds. It also creates any missing value that the action reads;
	 * a newly created destination always gets the DESTINATION role. Existing values are kept,
	 * never reset. Example: writeSourceToDestination with destination null creates a destination
	 * with that role, plus a source and an info list if those are null too.
	 */
	public void setAction(String anActionName) {

    	// Matching uses equals, so equal text built elsewhere still selects the shared constant.
    	if (anActionName.equals(popUpDialog)) {
			actionName=popUpDialog;
		} else if (anActionName.equals(popUpTouchDialog)) {
			actionName=popUpTouchDialog;
    	} else if (anActionName.equals(doBeep)) {
			actionName=doBeep;
    	} else if (anActionName.equals(paintSource)) {
			actionName=paintSource;
			// Fields are initialised at construction, so these null checks only create objects
			// after something has set a field to null.
			if (source==null)
				source=new ActionValue();
    	} else if (anActionName.equals(popUpSelectList)) {
			actionName=popUpSelectList;
			if (actionInfos==null)
				actionInfos=new ActionInfoList();
    	} else if (anActionName.equals(writeSelectedIndex)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (actionInfos==null)
				actionInfos=new ActionInfoList();
			actionName=writeSelectedIndex;
    	} else if (anActionName.equals(writeSelectedItem)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (actionInfos==null)
				actionInfos=new ActionInfoList();
			actionName=writeSelectedItem;
		} else if (anActionName.equals(fieldDownload)) {
  			actionName=fieldDownload;
    	} else if (anActionName.equals(writeSourceToDestination)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=writeSourceToDestination;
    	} else if (anActionName.equals(addSourceToDestination)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=addSourceToDestination;
    	} else if (anActionName.equals(removeSourceFromDestination)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=removeSourceFromDestination;
    	} else if (anActionName.equals(removeLineFromDestination)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=removeLineFromDestination;
    	} else if (anActionName.equals(incrementDestWithSource)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=incrementDestWithSource;
    	} else if (anActionName.equals(appendSourceToDestination)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=appendSourceToDestination;
    	} else if (anActionName.equals(writeActiveColSelectedItem)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=writeActiveColSelectedItem;
    	} else if (anActionName.equals(toggleSourceValue)) {
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=toggleSourceValue;
    	} else if (anActionName.equals(writeOperationResult)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=writeOperationResult;
		} else if (anActionName.equals(writeSourceToLocalFile)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=writeSourceToLocalFile;		
		} else if (anActionName.equals(appendSourceToLocalFile)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			actionName=appendSourceToLocalFile;		
		} else if (anActionName.equals(getLocalFileName)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			actionName=getLocalFileName;		
		} else if (anActionName.equals(goToActionIndex)) {
			if (source==null) source=new ActionValue();
			actionName=goToActionIndex;		

		} else if (anActionName.equals(popUpTeqSource)) {
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=popUpTeqSource;
		} else if (anActionName.equals(callExternClassAction)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=callExternClassAction;
    	} else if (anActionName.equals(popUpTeqSourceRelative)) {
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=popUpTeqSourceRelative;
    	} else if (anActionName.equals(popUpKeypadSource)) {
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=popUpKeypadSource;
    	} else if (anActionName.equals(popUpKeypadSourceRelative)) {
			if (source==null) source=new ActionValue();
			if (actionInfos==null) actionInfos=new ActionInfoList();
			actionName=popUpKeypadSourceRelative;

    	} else if (anActionName.equals(closePopUpTeq)) {
			actionName=closePopUpTeq;
    	} else if (anActionName.equals(getPainterOrgX)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			actionName=getPainterOrgX;
    	} else if (anActionName.equals(getPainterOrgY)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			actionName=getPainterOrgY;
    	} else if (anActionName.equals(getPainterOrgW)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			actionName=getPainterOrgW;
    	} else if (anActionName.equals(getPainterOrgH)) {
			if (destination==null) {
				destination=new ActionValue();
				destination.role="DESTINATION";
			}
			actionName=getPainterOrgH;
    	} else if (anActionName.equals(endPlcActionsList)) {
			actionName=endPlcActionsList;

		} else {
			// Unmatched names, including gotoViewAction and the numeric text loadFrom keeps for
			// unknown codes, are stored verbatim and create no values.
			actionName=anActionName;
		}
	} //setAction
	
	
	
	
	/**
	 * Reads one action record in a fixed order: kind, event code, action code, destination,
	 * source, info list, then the condition data that kind selects. Each step consumes bytes the
	 * next one needs, so reordering or skipping a read misaligns every later read. Any exception
	 * is logged and then rethrown to the caller.
	 */
	public void loadFrom (DataInputStream dis) throws IOException {
        try {
			byte b=0;

			b=dis.readByte();
			// The byte is signed, so stored values of 128 and above come back negative and select
			// no condition data at the end.
			kind  = (new Byte(b)).intValue();

			// Event code 0 and any code outside 1 to 6 keep the default mouse-down event.
			String event=new String(mouseDownEvent);
			b=dis.readByte();
			if  (b==1)
                event=mouseUpEvent;
			else if  (b==2)
                event=appletRepaintEvent;
            else if  (b==3)
                event=noEvent;
			else if  (b==4)
                event=viewGainedFocus;
			else if  (b==5)
                event=viewLostFocus;
			else if  (b==6)
                event=appletInit;
			eventName=event;
			
			// Action codes map as follows: 0 and negative bytes give noAction, 1 to 36 give the
			// constants below, and higher positive codes are kept as their decimal text. For
			// example, code 40 gives "40", which doTheAction2 then ignores.
			String action=new String(noAction);
			b=dis.readByte();
			if  (b==1)
                action=paintSource;
			else if  (b==2)
                action=writeSourceToDestination;
			else if  (b==3)
                action=popUpDialog;
			else if  (b==4)
                action=popUpTouchDialog;
			else if  (b==5)
                action=fieldDownload;
			else if  (b==6)
                action=writeSelectedIndex;
			else if  (b==7)
                action=writeSelectedItem;
			else if  (b==8)
                action=popUpSelectList;
			else if  (b==9)
                action=appendSourceToDestination;
            else if  (b==10)
                action=writeActiveColSelectedItem;
            else if  (b==11)
                action=doBeep;
            else if  (b==12)
                action=checkTypedValueToMin;
            else if  (b==13)
                action=checkTypedValueToMax;
            else if  (b==14)
                action=incrementDestWithSource;
            else if  (b==15)
                action=disableActionsOnCondition;

            else if  (b==16)
                action=addSourceToDestination;
            else if  (b==17)
                action=removeSourceFromDestination;
            else if  (b==18)
                action=removeLineFromDestination;
            else if  (b==19)
                action=toggleSourceValue;
            else if  (b==20)
                action=disableGroupActionsOnCondition;
            else if  (b==21)
                action=writeOperationResult;
			else if  (b==22)
                action=writeSourceToLocalFile;
			else if  (b==23)
                action=appendSourceToLocalFile;
			else if  (b==24)
                action=getLocalFileName;
			else if  (b==25)
                action=popUpTeqSource;
			else if  (b==26)
                action=goToActionIndex;
			else if  (b==27)
                action=callExternClassAction;
			else if  (b==28)
                action=popUpTeqSourceRelative;
			else if  (b==29)
                action=popUpKeypadSource;
			else if  (b==30)
                action=popUpKeypadSourceRelative;

			else if  (b==31)
                action=closePopUpTeq;
			else if  (b==32)
                action=getPainterOrgX;
			else if  (b==33)
                action=getPainterOrgY;
			else if  (b==34)
                action=getPainterOrgW;
			else if  (b==35)
                action=getPainterOrgH;
			else if  (b==36)
                action=endPlcActionsList;
			else {
				// unknown codes are kept as their number
				if (b>0) {
                    action=Integer.toString(b);
				}    
                
            }

			// Runs before the loads below so that destination, source and actionInfos are non-null
			// when they are read from the stream.
			setAction(action);

			// These identity tests hold because action refers to the exact constant objects
			// assigned above; numeric text never matches. For those five actions, destination gets
			// role SOURCE before it is read.
			destination.role="DESTINATION"; 
            if ((action==incrementDestWithSource) ||
                   (action==addSourceToDestination) ||
                   (action==appendSourceToDestination) ||
                   (action==removeSourceFromDestination) ||
                   (action==removeLineFromDestination)) 
				destination.role="SOURCE"; 

			// Destination is always read before source; swapping these two loads would read each
			// value's bytes into the other.
			destination.loadFrom(dis);
		
			source.loadFrom(dis);

			// The source role is set after its load, so it overrides any role the load may have
			// left there.
			source.role="SOURCE";				
            actionInfos.loadFrom(dis);

			// in case of send to file from an old version: the name of the stored TEQ is expected to be ended by .teq !
			// need to add when reading from older version
			if (AppState.version < 102) {
				if ((actionName.equals(writeSourceToDestination)) && 
				 (destination.type.equals(ActionValue.typeTeqFile)) && 
				 (source.type.equals(ActionValue.typeSourceText))) {
					if (!(source.name.toLowerCase().endsWith(".teq")))
						source.name+=".teq";
				}
			}

			// register variables and tags in the shared map and use a copy of the shared entry
			if (AppState.ppoEntries!=null) {  
				if (destination.type.equals(ActionValue.typeVariable) ||
				destination.type.equals(ActionValue.typeTag)) {
					if (!AppState.ppoEntries.containsKey(destination.name)) {
						PpoEntry ppoEntry=new PpoEntry();
						destination.copyTo(ppoEntry);
						ppoEntry.legacyName=ppoEntry.name;
						AppState.ppoEntries.put(ppoEntry.name,ppoEntry);
					}
					if (AppState.ppoEntries.containsKey(destination.name)) {
						PpoEntry dupPpoEntry= ((PpoEntry) AppState.ppoEntries.get(destination.name));
						dupPpoEntry=dupPpoEntry.copy();
						destination.copyTo(dupPpoEntry);
						// From here on destination is a PpoEntry; any code holding the previous
						// ActionValue object no longer sees updates.
						destination=dupPpoEntry;
					}
				}

				if (source.type.equals(ActionValue.typeVariable) ||
				source.type.equals(ActionValue.typeTag)) {
					if (!AppState.ppoEntries.containsKey(source.name)) {
						PpoEntry ppoEntry=new PpoEntry();
						source.copyTo(ppoEntry);
						ppoEntry.legacyName=ppoEntry.name;
						AppState.ppoEntries.put(ppoEntry.name,ppoEntry);
					}
					if (AppState.ppoEntries.containsKey(source.name)) {
						PpoEntry dupPpoEntry=((PpoEntry) AppState.ppoEntries.get(source.name)).copy();
						source.copyTo(dupPpoEntry);
						source=dupPpoEntry;
					}
				}
			}
			
			// For kind 1 the stream holds a single SubAction. It is wrapped as a single-mode
			// branch whose condition runs that sub-action and whose else condition is a fresh,
			// empty ActionCondition.
			if (kind==1) {
				SubAction subAction=new SubAction();
				subAction.loadFrom(dis);
				branch.mode=ActionChain.modeSingle;
				branch.condition=new ActionCondition();
				branch.condition.type=ActionCondition.actionType;
				branch.condition.action=subAction;
				branch.elseCondition=new ActionCondition();
			
			} else if (kind>=2) {
				// Kind 2 or above reads a whole ActionChain; kind 0 or a negative kind reads
				// nothing more and leaves branch as it was constructed.
				branch.loadFrom(dis);
			}

        } catch(Exception e) {
			// The failure is rethrown rather than swallowed; after it the stream may be positioned
			// in the middle of this record.
			System.out.println("Exception in RuntimeMouseAction loadFrom "+e.getMessage());
			throw e;
        } //try
    } //loadFrom
	
	
	/**
	 * Runs the configured action once against shared state and returns 1 or 0 as described for
	 * each branch below. Most action branches also need AppState.applet to be non-null before they
	 * touch destination, files or the network. Errors inside a branch are logged and swallowed, so
	 * the caller sees only the returned int.
	 */
	public int doTheAction2(MPainter painter) {
		int actionResult=0;
		try {
			// The wait cursor is reset at the end of the method; any early return must reset it
			// itself, as the cancelled file dialog below does.
			AppState.appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} catch (Exception ce1) {
			System.out.println("Exception in runtimeaction.doTheAction when trying to set cursor");
		}
		boolean actionOn=false;
		try {
			// Branch is non-null after construction, but a null branch is still treated as
			// unconditional.
			if (branch==null) {
				actionOn=true; // always on
			} else if (branch.mode.equals(ActionChain.modeNone)) {
				actionOn=true;
			} else if (branch.isSatisfied()) {
				actionOn=true;
			}


 
			// Lets the user pick a local file and sends its bytes as the body of a connection to a
			// URL named after the file. Without an applet the file is opened and closed, but
			// nothing is sent. The result is 1 whenever the action is on, even if the user cancels
			// or the upload fails.
			if (actionName.equals(fieldDownload)) {
				// to retrieve local file and send it to host
				if (actionOn) {
					// Only a mouse-down event hands the painter to AppState.master; other events
					// leave the master's painter as it was. The same rule is repeated in most
					// branches below.
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
					actionResult=1;
					InputStream selectedFis= null;
					BufferedOutputStream out = null;
					int bytesSent=0;
					try {
						// The dialog is created on first use and then reused by later calls on
						// this object.
						if (fileDialog==null)  {
							fileDialog = new FileDialog(AppState.appFrame, "Open file",FileDialog.LOAD);
							fileDialog.setTitle("Open"); 
						}
						fileDialog.setVisible (true);
						String selectedFileDir=fileDialog.getDirectory();
						String selectedFileName=fileDialog.getFile();
						// Cancelling returns from here, which skips the cursor reset at the end of
						// the method, so the cursor is reset first. The enclosing finally still
						// runs and repaints the applet.
						if (selectedFileName==null){
							try {
								//setting cursor
								AppState.appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
							} catch (Exception ce1) {
								System.out.println("Exception in runtimeaction.DOWNLOADSOURCE when trying to set cursor"); 
							}
							return actionResult;
						}
						if (AppState.debug) {
							System.out.println("RuntimeMouseAction.DOWNLOADSOURCE POST"); 
						}

						String selectedPathName;
						// Example: directory "/data/" and file "a.txt" give "/data/a.txt";
						// directory "/data" gets File.separator inserted before the name.
						if (selectedFileDir.endsWith(File.separator)) {
							selectedPathName=selectedFileDir+selectedFileName;
						} else {
							selectedPathName=selectedFileDir+File.separator+selectedFileName;
						}          
					
						if (AppState.debug) {
							System.out.println("RuntimeMouseAction.DOWNLOADSOURCE The selected file is: "+selectedPathName);  
						}
				
						selectedFis=new FileInputStream(selectedPathName);
					
						if (selectedFis==null) {
							System.out.println("Error in RuntimeMouseAction DOWNLOADFIELD the FileInputStream is null");
							return actionResult;            
						}                     

						if (AppState.applet!=null) {
							URL url=null;
							// A configured debug host takes precedence: the URL becomes the data
							// server's protocol, two slashes, the host and the bare file name.
							// Otherwise the file name is resolved relative to the applet's
							// document base, replacing its last path segment.
							if (AppState.dataServer!=null && AppState.debugHostAddress!=null && AppState.debugHostAddress.length()>0) {
									String target=AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+selectedFileName;
									url=new URL(target);
							}
							if (url==null) {
								url= new URL(AppState.applet.getDocumentBase(), selectedFileName);
							}
						
							if (AppState.debug) {  
								System.out.println(" RuntimeMouseAction DOWNLOADFIELD The output url is   : "+url); 
							}
							URLConnection uc=null;    
							UrlConnector urlConn=null;
							try {
								urlConn=new UrlConnector();
								if (urlConn!=null) {
									uc=urlConn.open(url);
									if (uc!=null) {
										try {
												uc.setUseCaches(false);
										} catch (Exception e){
											System.out.println("RuntimeMouseAction.DOWNLOADSOURCE for "+selectedFileName+" Exception during set url connection caching to false "+e.getMessage());  
										}
										
										// The body is the raw file bytes; it is flushed and closed
										// before connect and urlConn.finish run, and the
										// connection is closed afterwards.
										uc.setRequestProperty ( "Content-Type", "application/x-www-form-urlencoded");
									
										out = new BufferedOutputStream (uc.getOutputStream());
										if (out!=null) {
											// copying pure stream
											int val=0;
											// Reads one byte per call; the BufferedOutputStream
											// groups the writes before they reach the connection.
											while ((val=selectedFis.read())!=-1) {
												out.write(val);bytesSent++;
											}
											out.flush();
											out.close();out=null;  

											uc.connect();
											urlConn.finish(uc);
										}
										urlConn.close(uc);
										uc=null;
									} // not null uc
								} //not null urlConn
							} catch (Exception e3) {
								System.out.println("! Exception in RuntimeMouseAction .DOWNLOADFIELD"+e3.getMessage());
							} finally {
								if (out!=null) {
									try {
										out.close();out=null;
									} catch (Exception e4){}
								}
								if (urlConn!=null){
									if (uc!=null) {
										try {
											urlConn.close(uc);
											uc=null;
										} catch (Exception xc){}  
									} 
								}  
							} //try

						} //applet not null
					} catch (Exception e2) {
						System.out.println(" ! Exception in RuntimeMouseAction .DOWNLOADFIELD  "+e2.getMessage());
					} finally {
						// The local file is closed on every path through the outer try, including
						// a cancelled dialog, where it is still null and skipped.
						if (selectedFis!=null) {
							try {
								selectedFis.close(); 
								selectedFis=null;
							} catch (IOException e21) {
								System.out.println(" ! Exception in RuntimeMouseAction doTheAction().DOWNLOADFIELD while releasing is ressources  "+e21.getMessage()); 
							}
						}
						if (out!=null) {
							try {
								out.close();out=null;
							} catch (IOException e21) {
								System.out.println(" ! Exception in RuntimeMouseAction .DOWNLOADFIELD while releasing out ressources  "+e21.getMessage()); 
							}          
						}
						// The applet is repainted after every attempt, successful or not.
						if (AppState.applet!=null) AppState.applet.repaint();

					}
				} //action or condition is on



			} else if (actionName.equals(doBeep)) {
				if (actionOn) {
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
					actionResult=1;
					try {
                        
						// Uses the default toolkit when there is no applet and the applet's
						// toolkit when there is one.
						if (AppState.applet==null) {
							Toolkit.getDefaultToolkit().beep();
						} else if (AppState.applet!=null) {
							AppState.applet.getToolkit().beep();
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.DOBEEP"+eD3.getMessage());
					} 

				} //action or condition is on
			} else if (actionName.equals(popUpTeqSource)) {			

				// With an applet, this branch and the next four (the relative and keypad popups
				// and closePopUpTeq) only log the source text. They still return 1 when on and
				// record the painter on mouse-down.
				if (actionOn) {
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
					actionResult=1;
					try {
						if (AppState.applet!=null) {
							System.out.println("RuntimeMouseAction.POPUPTEQJUMPSRC to be implemented later for SRC : "+source.getText());
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.POPUPTEQJUMPSRC"+eD3.getMessage());
					} 

				} //action is on
			} else if (actionName.equals(popUpTeqSourceRelative)) {			

				if (actionOn) {
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
					actionResult=1;
					try {
						if (AppState.applet!=null) {
							System.out.println("RuntimeMouseAction.POPUPTEQJUMPSRCRELATIVE to be implemented later for SRC : "+source.getText());
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.POPUPTEQJUMPSRCRELATIVE"+eD3.getMessage());
					} 

				} //action is on
			} else if (actionName.equals(popUpKeypadSource)) {			

				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
					try {
						if (AppState.applet!=null) {
							System.out.println("RuntimeMouseAction.POPUPKEYPADSRC to be implemented later for SRC : "+source.getText());
                             
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.POPUPKEYPADSRC"+eD3.getMessage());
					} 

				} //action is on
			} else if (actionName.equals(popUpKeypadSourceRelative)) {			

				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
					try {
						if (AppState.applet!=null) {
							System.out.println("RuntimeMouseAction.POPUPKEYPADSRCRELATIVE to be implemented later for SRC : "+source.getText());
                             
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.POPUPKEYPADSRCRELATIVE"+eD3.getMessage());
					} 

				} //action is on
			} else if (actionName.equals(closePopUpTeq)) {			

				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
					try {
						if (AppState.applet!=null) {
							System.out.println("RuntimeMouseAction.POPUPTEQCLOSE to be implemented later for SRC : "+source.getText());
                             
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.POPUPTEQCLOSE"+eD3.getMessage());
					} 

				} //action is on

			} else if (actionName.equals(getPainterOrgX)) {
				// Writes the X of the painter's origin rectangle as decimal text, but only into a
				// list, variable, text or tag destination. Other destination types, a missing
				// applet, painter or rectangle leave destination unchanged, yet the result is
				// still 1 when on. The Y, W and H branches below repeat this with the other
				// coordinate.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}

				boolean okToAct=(actionOn && (destination!=null));
				if (okToAct) {
					try {
						if (AppState.applet!=null) {
							if (painter!=null && painter.getOrgInfo()!=null && painter.getOrgInfo().getOrgRect()!=null) {
								int v=painter.getOrgInfo().getOrgRect().getX();
								if (destination.type.equals(ActionValue.typeList) ||
									destination.type.equals(ActionValue.typeVariable)||
									destination.type.equals(ActionValue.typeText)||
									destination.type.equals(ActionValue.typeTag)) {
									destination.setText(Integer.toString(v));
								} 
							}         
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.GETPAINTERORGXINDEST"+eD3.getMessage());
					} 

				}
			} else if (actionName.equals(getPainterOrgY)) {
				// Same as the X branch but writes the rectangle's Y.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}

				boolean okToAct=(actionOn && (destination!=null));
				if (okToAct) {
					try {
						if (AppState.applet!=null) {
							if (painter!=null && painter.getOrgInfo()!=null && painter.getOrgInfo().getOrgRect()!=null) {
								int v=painter.getOrgInfo().getOrgRect().getY();
								if (destination.type.equals(ActionValue.typeList) ||
									destination.type.equals(ActionValue.typeVariable)||
									destination.type.equals(ActionValue.typeText)||
									destination.type.equals(ActionValue.typeTag)) {
									destination.setText(Integer.toString(v));
								} 
							}         
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.GETPAINTERORGYINDEST"+eD3.getMessage());
					} 

				}

			} else if (actionName.equals(getPainterOrgW)) {

				// Same as the X branch but writes the rectangle's width.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}

				}

				boolean okToAct=(actionOn && (destination!=null));
				if (okToAct) {
					try {
						if (AppState.applet!=null) {
							if (painter!=null && painter.getOrgInfo()!=null && painter.getOrgInfo().getOrgRect()!=null) {
								int v=painter.getOrgInfo().getOrgRect().getWidth();
								if (destination.type.equals(ActionValue.typeList) ||
									destination.type.equals(ActionValue.typeVariable)||
									destination.type.equals(ActionValue.typeText)||
									destination.type.equals(ActionValue.typeTag)) {
									destination.setText(Integer.toString(v));
								} 
							}         
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.GETPAINTERORGWINDEST"+eD3.getMessage());
					} 

				}
        
			} else if (actionName.equals(endPlcActionsList)) {
				// Marks the end of an action list: the result is always 0 and nothing runs, even
				// when the branch is satisfied.
				actionResult=0;
			} else if (actionName.equals(getPainterOrgH)) {
				// Same as the X branch but writes the rectangle's height.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}

				boolean okToAct=(actionOn && (destination!=null));
				if (okToAct) {
					try {
						if (AppState.applet!=null) {
							if (painter!=null && painter.getOrgInfo()!=null && painter.getOrgInfo().getOrgRect()!=null) {
								int v=painter.getOrgInfo().getOrgRect().getHeight();
								if (destination.type.equals(ActionValue.typeList) ||
									destination.type.equals(ActionValue.typeVariable)||
									destination.type.equals(ActionValue.typeText)||
									destination.type.equals(ActionValue.typeTag)) {
									destination.setText(Integer.toString(v));
								} 
							}         
						}    
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.GETPAINTERORGHINDEST"+eD3.getMessage());
					} 

				}
                
 

			} else if (actionName.equals(callExternClassAction)) {
				// The source text names a class that is loaded with Class.forName, created through
				// its public no-argument constructor and cast to RuntimeMouseActionExt. Its
				// execute method then receives destination and actionInfos. A missing class,
				// failed construction or wrong type is only logged; the result stays 1 when on.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}

				// actionOn is narrowed here, so the code below also requires a source; the result
				// already set above is not changed.
				actionOn=(actionOn && (source!=null));
				if (actionOn) {
					try {
						if (AppState.applet!=null) {
                            
							String actionExtName=source.getText();
							// An empty class name is only logged and nothing is loaded.
							if (actionExtName.length()>0) {

								//convert ActionExtName into class
                                Class actionExtIn=null;
                                try {
									actionExtIn = Class.forName(actionExtName);        
	                            } catch (Exception eC2) {
									System.out.println("!!!!! Exception1 in RuntimeMouseAction.CALLEXTERNCLASSACTION while converting ExtActionName to class for  actionExtName =  "+actionExtName+"  "+eC2.getMessage());
							    } catch (Throwable eC3) {
									System.out.println("!!!!! Trowable1 error in RuntimeMouseAction.CALLEXTERNCLASSACTION while converting ExtActionName to class for  actionExtName =  "+actionExtName+"  "+eC3.getMessage());
							    }  
                            
							    try {
                                    if (actionExtIn!=null) {
										RuntimeMouseActionExt actionExt=(RuntimeMouseActionExt) actionExtIn.newInstance();
										if (actionExt!=null) {
												actionExt.execute(destination,actionInfos);
										}
									}
									
							    } catch (Exception eO) {
								    System.out.println("!!!!! Exception2 in RuntimeMouseAction.CALLEXTERNCLASSACTION while converting ExtActionName to class for  actionExtName =  "+actionExtName+"  "+eO.getMessage());
							    } catch (Throwable e2) {
								    System.out.println("!!!!! Trowable2 error in RuntimeMouseAction.CALLEXTERNCLASSACTION while converting ExtActionName to class for  actionExtName =  "+actionExtName+"  "+e2.getMessage());
							    }
							} else {
								// no class name defined
								System.out.println("ERROR in RuntimeMouseAction.CALLEXTERNCLASSACTION extern action class name not defined in infosource ");
							}
						}  // applet ok  
					} catch (Exception eD3) {
						System.out.println("Exception in RuntimeMouseAction.CALLEXTERNCLASSACTION"+eD3.getMessage());
					} 

				}

			} else if (actionName.equals(writeOperationResult)) {
				// The source text is the operator, matched exactly without trimming, and
				// actionInfos holds the operands with index 0 first. The result text goes into
				// destination. An operator matching no constant does nothing. Too few operands or
				// an operand that fails to parse is logged and leaves destination unchanged.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
				}

				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
                        try {
							String operator=source.getText();
							if (operator.length()>0) {
	                            
								// Only the UTS2TXT branch uses this Date; its time is overwritten
								// there.
								java.util.Date timestamp = new java.util.Date();
								
								// Decimal operators keep BigDecimal precision and scale: "0.1" +
								// "0.2" gives "0.3", and "1.50" * "2" gives "3.00".
								if (operator.equals(plusOp)) {
									//if (infos) then target.setText(infos[0]+infos[1]) doubles adds
									if (actionInfos.size()>=2) {
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											BigDecimal bigDecB = new BigDecimal(actionInfos.get(1).getText().trim());
											BigDecimal bigDecSum = bigDecA.add(bigDecB);
											destination.setText(bigDecSum.toString());
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles adds "+eC1.getMessage());
                                        }

									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for doubles Add operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(minusOp)) {
									// Example: "5" - "7.25" gives "-2.25".
									if (actionInfos.size()>=2) {
										//if (infos) then target.setText(infos[0]-infos[1]) doubles subs
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											BigDecimal bigDecB = new BigDecimal(actionInfos.get(1).getText().trim());
											BigDecimal bigDecSub = bigDecA.subtract(bigDecB);
											destination.setText(bigDecSub.toString());
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles sub "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for doubles sub operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(timesOp)) {
									if (actionInfos.size()>=2) {
										//if (infos) then target.setText(infos[0]*infos[1]) doubles times
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											BigDecimal bigDecB = new BigDecimal(actionInfos.get(1).getText().trim());
											BigDecimal bigDecMult = bigDecA.multiply(bigDecB);
											destination.setText(bigDecMult.toString());
                                  
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles mult "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for doubles mult operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(divideOp)) {
									// A divisor written as "0" is refused with a message. Because
									// BigDecimal.equals also compares scale, "0.0" passes this
									// test; divide then throws ArithmeticException on every
									// attempt, and the outer catch logs it.
									if (actionInfos.size()>=2) {
										int ok=1;
										//if (infos) then target.setText(infos[0]/infos[1]) doubles div
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											BigDecimal bigDecB = new BigDecimal(actionInfos.get(1).getText().trim());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											if (bigDecB.equals(new BigDecimal("0"))) {
												ok=0;
												System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for doubles div operation the second argument is zero can't make a zero div !");
											}
											if (ok==1) {
								 				// scale grows with the number of digits of the divisor
								 				int scale=bigDecA.scale();
												// Example: A is "10.5" (scale 1) and B is "250".
												// intB goes 250, 25, 2, raising the scale to 3, and
												// 10.5/250 = 0.042 is exact at that scale. Only B's
												// integer part counts, so a divisor of "0.5" adds no
												// digits.
												if (intB<0) intB=0-intB;
												while (intB>=10) {intB=intB/10;scale++;}
												BigDecimal bigDecDiv=null;
												try {
													// ROUND_UNNECESSARY throws when the quotient does
													// not fit exactly in scale digits. The retry adds 10
													// digits, and the last attempt rounds toward
													// positive infinity. Example: 1/3 fails at scale 0
													// and at scale 10, then gives 0.3333333334.
													bigDecDiv = bigDecA.divide(bigDecB,scale,BigDecimal.ROUND_UNNECESSARY);
												} catch (Exception eCD) {
													if (AppState.debug) {
														System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles div "+eCD.getMessage()+"so retries first time op with scale+10");
													}		 
													scale=scale+10;
													try {
														bigDecDiv = bigDecA.divide(bigDecB,scale,BigDecimal.ROUND_UNNECESSARY);
													} catch (Exception eCD2) {
														if (AppState.debug) {
															System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles div "+eCD2.getMessage()+"so retries second time op with rounding");
                                        				}		 
														bigDecDiv = bigDecA.divide(bigDecB,scale,BigDecimal.ROUND_CEILING);
													}
												}
												destination.setText(bigDecDiv.toString());
										} //ok
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while doubles div "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for doubles div operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(addInts)) {
									//if (infos) then target.setText(infos[0]+infos[1]) ints adds
									if (actionInfos.size()>=2) {
										try {
											// Integer operators parse through Double and truncate
											// toward zero, so "3.9" counts as 3 and "-3.9" as -3.
											// Values beyond the int range clamp to
											// Integer.MAX_VALUE or MIN_VALUE, and the sum itself
											// wraps on overflow. The same parsing applies to every
											// integer operator below.
											int intA = (int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											int intAdd = intA+intB;
											destination.setText(Integer.toString(intAdd));

										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while ints adds "+eC1.getMessage());
										}

									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints Add operation can't find the 2 arguments in actions' infos list ");
									}	
								} else if (operator.equals(subInts)) {
									//if (infos) then target.setText(infos[0]-infos[1]) ints sub
									if (actionInfos.size()>=2) {
											try {
											int intA = (int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											// Example: "10" SUB "12.7" parses 12 and gives "-2".
											int intSub = intA-intB;
											destination.setText(Integer.toString(intSub));
											} catch (Exception eC1) {
												System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while ints sub "+eC1.getMessage());
											}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints sub operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(multInts)) {
									//if (infos) then target.setText(infos[0]*infos[1]) ints mult
									if (actionInfos.size()>=2) {
										try {
											int intA = (int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											// The product wraps silently on int overflow: 65536
											// MULT 65536 gives 0.
											int intMult = intA*intB;
											destination.setText(Integer.toString(intMult));

										} catch (Exception eC1) {
												System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while ints mult "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints mult operation can't find the 2 arguments in actions' infos list ");
									}
								} else if                 (operator.equals(utsToText)) {
									// unix timestamp in seconds to text
									if (actionInfos.size()>=2) {
										try {
											// The first operand is whole seconds since the epoch,
											// parsed as a long, so text with a decimal point
											// throws and is logged. It is multiplied by 1000 for
											// Date: "90" becomes 90000 ms. The second operand is
											// passed unchanged to AppState.formatTimestamp with
											// the UTC flag and AppState.timeFormat.
											long longA = Long.valueOf(actionInfos.get(0).getText().trim());
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											
											if (longA>=0) {
												timestamp.setTime(longA*1000);
												destination.setText(AppState.formatTimestamp(timestamp,(!(AppState.isUtcTime())),AppState.timeFormat,intB));

											} else {
												System.out.println("ERROR in STDCONVERTUTS2TXT operation the timestamp to convert < 0! ");	
											}
								
										} catch (Exception eC1) {
												System.out.println("! Exception in RuntimeMouseAction STDCONVERTUTS2TXT "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in STDCONVERTUTS2TXT operation can't find the 2 arguments in actions' infos list ");
									}
								} else if (operator.equals(textToUts)) {
									// text to unix timestamp in seconds
									if (actionInfos.size()>=2) {
										try {
											// The parsed Date's milliseconds are divided by 1000
											// with truncation, dropping any fraction of a second:
											// 90500 ms gives "90".
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											
											Date dateFromTxt=AppState.parseTimestamp(actionInfos.get(0).getText().trim(),(!(AppState.isUtcTime())),AppState.timeFormat,intB);

											long longA =dateFromTxt.getTime()/1000;
											destination.setText(Long.toString(longA));
										} catch (Exception eC1) {
												System.out.println("! Exception in RuntimeMouseAction STDCONVERTTXT2UTS "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in STDCONVERTTXT2UTS operation can't find the 2 arguments in actions' infos list ");
									}
 
								} else if (operator.equals(textToUts)) {
									// text to unix timestamp in seconds
									if (actionInfos.size()>=2) {
										try {
											int intB = (int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											
											Date dateFromTxt=AppState.parseTimestamp(actionInfos.get(0).getText().trim(),(!(AppState.isUtcTime())),AppState.timeFormat,intB);

											long longA =dateFromTxt.getTime()/1000;
											destination.setText(Long.toString(longA));
										} catch (Exception eC1) {
												System.out.println("! Exception in RuntimeMouseAction STDCONVERTTXT2UTS "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in STDCONVERTTXT2UTS operation can't find the 2 arguments in actions' infos list ");
									}
		

								} else if              (operator.equals(sinOp)) {
									if (actionInfos.size()>=1) {
										try {
											// The angle is taken in radians, as Math.sin expects,
											// and the result is printed by Double.toString, so "0"
											// gives "0.0".
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											double sinVal= Math.sin(bigDecA.doubleValue());
											destination.setText(Double.toString(sinVal));
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while sin operation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for sin operation can't find the 1 argument in actions' infos list ");
									}
								} else if              (operator.equals(cosOp)) {
									if (actionInfos.size()>=1) {
										try {
											// Same as SIN with Math.cos: "0" gives "1.0".
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											double cosVal= Math.cos(bigDecA.doubleValue());
											destination.setText(Double.toString(cosVal));
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while cos operation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for cos operation can't find the 1 argument in actions' infos list ");
									}	
								} else if (operator.equals(asinOp)) {
									if (actionInfos.size()>=1) {
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											// Inputs outside -1..1 are refused with a message
											// instead of producing NaN; "1" gives about
											// 1.5707963267948966.
											if (bigDecA.doubleValue()>=-1 && bigDecA.doubleValue()<=1) {
												double asinVal=Math.asin(bigDecA.doubleValue());
												destination.setText(Double.toString(asinVal));
								
											} else {
												System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for asin operation 1 argument in actions' infos list is invalid ");
											}
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while asin opeation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for asin operation can't find the 1 argument in actions' infos list ");
									}
								} else if(operator.equals(acosOp)) {
									if (actionInfos.size()>=1) {
										try {
											BigDecimal bigDecA = new BigDecimal(actionInfos.get(0).getText().trim());
											// Same range check as ASIN; "1" gives "0.0".
											if (bigDecA.doubleValue()>=-1 && bigDecA.doubleValue()<=1) {
												double acosVal=Math.acos(bigDecA.doubleValue());
												destination.setText(Double.toString(acosVal));
								
											} else {
												System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for acos operation 1 argument in actions' infos list is invalid ");
											}
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while acos opeation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for acos operation can't find the 1 argument in actions' infos list ");
									}
								} else if (operator.equals(divInts)) {
	 
									//if (infos) then target.setText(infos[0]/infos[1]) ints div
									if (actionInfos.size()>=2) {
										try {
											// Integer division truncates toward zero: 7 DIV 2
											// gives 3 and -7 DIV 2 gives -3. Because operands are
											// truncated first, a divisor of "0.5" becomes 0 and is
											// refused.
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											if (intB==0) {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints div operation the second argument is zero can't make a zero div !");
											} else {
											int intRes=intA/intB;
											destination.setText(Integer.toString(intRes));
										}
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while ints div "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints div operation can't find the 2 arguments in actions' infos list ");
									}
									
								} else if (operator.equals(modOp)) {
	 
									//if (infos) then target.setText(infos[0]%infos[1]) ints modulo
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											// The sign follows the dividend: -7 % 3 gives -1. A
											// divisor that truncates to 0 throws
											// ArithmeticException, which is logged.
											int intRes=intA%intB;
											destination.setText(Integer.toString(intRes));

										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while ints modulo "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for ints modulo operation can't find the 2 arguments in actions' infos list ");
									}

								} else if (operator.equals(strLen)) {
	
									// if (infos) then target.setText(infos[0].length) string len
									if (actionInfos.size()>=1) {
										try {
											// Counts Unicode code points, so a character outside
											// the basic plane counts once although it takes two
											// chars. The text is not trimmed, so surrounding
											// spaces count too.
											String strA=actionInfos.get(0).getText();
											int intRes=strA.codePointCount(0,strA.length());
											destination.setText(Integer.toString(intRes));
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while StrLen operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for StrLen operation can't find the 1 arguments in actions' infos list ");
									}

								} else if (operator.equals(getCharToStr)) { 
	
									// if (infos) then target.setText(infos[0].getchar(infos[1]) get char to str
									if (actionInfos.size()>=2) {
										try {
											String strA=actionInfos.get(0).getText();
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());

											// The index counts chars, not code points, and the
											// string is not trimmed. An index at or past the
											// length is refused; a negative index passes this
											// test, and the exception from charAt is logged.
											if (strA.length()>intB) {
												char charRes=strA.charAt(intB);
												destination.setText(Character.toString(charRes));
                                    
											} else {
												System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for getchar2Str operation argument 2 in actions' infos list is invalid ");
											}
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while getchar2Str operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for getchar2Str operation can't find the 1 arguments in actions' infos list ");
									}
  
									
								} else if (operator.equals(getCharToInt)) { 
	
									// if (infos) then target.setText(infos[0].codePointAt(infos[1]) get char code
									if (actionInfos.size()>=2) {
										try {
											String strA=actionInfos.get(0).getText();
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());

											if (strA.length()>intB) {
												// codePointAt returns the full code point when the
												// index starts a surrogate pair; "A" at index 0
												// gives 65.
												int charRes=strA.codePointAt(intB);
												destination.setText(Integer.toString(charRes));
                                    
											} else {
												System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for getchar2Int operation argument 2 in actions' infos list is invalid ");
											}
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while getchar2Int operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for getchar2Int operation can't find the 1 arguments in actions' infos list ");
									}
									
									
								} else if (operator.equals(andOp)) {
								
									//if (infos) then target.setText(infos[0] & infos[1]) ints & use for and
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											// Example: 12 AND 10 gives 8, 12 OR 10 gives 14, and
											// 12 XOR 10 gives 6.
											int intRes=intA & intB;
											destination.setText(Integer.toString(intRes));
                                  
									
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while AND operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for AND operation can't find the 2 arguments in actions' infos list ");
									}
								
								} else if (operator.equals(orOp)) {
								
									//if (infos) then target.setText(infos[0] | infos[1]) ints | use for or
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
											int intRes=intA | intB;
											destination.setText(Integer.toString(intRes));
									
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while OR operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for OR operation can't find the 2 arguments in actions' infos list ");
									}
							
								} else if (operator.equals(xorOp)) {
								
									// if (infos) then target.setText(infos[0] ^ infos[1]) ints ^ use for xor
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
								
											int intRes=intA ^ intB;
											destination.setText(Integer.toString(intRes));
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while XOR operation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for XOR operation can't find the 2 arguments in actions' infos list ");
									}      

								} else if (operator.equals(shiftLeftOp)) {
								
									//if (infos) then target.setText(infos[0] << infos[1]) ints << use for left-shift
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
								
											// Java uses only the low five bits of the shift count,
											// so 1 LSL 33 gives 2, and 1 LSL 31 gives -2147483648.
											int intRes=intA << intB;
											destination.setText(Integer.toString(intRes));
								
					
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while LEFT-SHIFT operation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for LEFT-SHIFT operation can't find the 2 arguments in actions' infos list ");
									}
									
								} else if (operator.equals(shiftRightOp)) {
								
									// if (infos) then target.setText(infos[0] >> infos[1]) ints >> use for right-shift
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
								
											// ASR keeps the sign: -8 ASR 1 gives -4. LSR in the
											// next branch fills with zeros, so -8 LSR 1 gives
											// 2147483644.
											int intRes=intA >> intB;
											destination.setText(Integer.toString(intRes));
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while RIGHT-SHIFT operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for RIGHT-SHIFT operation can't find the 2 arguments in actions' infos list ");
									}
									
								} else if (operator.equals(unsignedShiftRightOp)) {
								
									// if (infos) then target.setText(infos[0] >>> infos[1]) ints >>> use for UNSIGNED right-shift
									if (actionInfos.size()>=2) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
											int intB=(int)(Double.valueOf(actionInfos.get(1).getText().trim()).doubleValue());
								
											int intRes=intA >>> intB;
											destination.setText(Integer.toString(intRes));
								
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while UNSIGNED RIGHT-SHIFT operation "+eC1.getMessage());
										}
									} else {
										System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for UNSIGNED RIGHT-SHIFT operation can't find the 2 arguments in actions' infos list ");
									}

								} else if (operator.equals(notOp)) {
								
									// if (infos) then target.setText(~infos[0]) ints ~ use for not
									if (actionInfos.size()>=1) {
										try {
											int intA=(int)(Double.valueOf(actionInfos.get(0).getText().trim()).doubleValue());
								
											// The bitwise complement equals -x-1: NOT 5 gives -6.
											int intRes=~ intA;
											destination.setText(Integer.toString(intRes));
								
								
										} catch (Exception eC1) {
											System.out.println("! Exception in RuntimeMouseAction WRITEOPRESULTINDEST while NOT operation "+eC1.getMessage());
										}
									} else {
											System.out.println("ERROR in RuntimeMouseAction.WRITEOPRESULTINDEST for NOT operation can't find the 1 arguments in actions' infos list ");
									}
								} 
							}
			
						} catch (Exception eC2) {
							System.out.println("Exception in RuntimeMouseAction.WRITEOPRESULTINDEST"+eC2.getMessage());
                        }    
                    } //applet not null
                } //okToAct
				
            } else if (actionName.equals(toggleSourceValue)) {
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
				}
				boolean okToAct=(actionOn && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
                        try {
							String oldSrcValue=source.getText();
							String newSrcValue="0";String firstSrc="0";String secondSrc="1";
							// with two infos the toggle values are taken from infos[0] and infos[1]
							if (actionInfos.size()==2) {
								firstSrc=actionInfos.get(0).getText();
								secondSrc=actionInfos.get(1).getText();
							}
							 
							// Only an exact match with the first choice switches to the second;
							// any other current value switches to the first. With the defaults,
							// "0" becomes "1", "1" becomes "0" and "7" becomes "0". With one or
							// three infos the defaults "0" and "1" are used.
							newSrcValue=(secondSrc);
							if (!oldSrcValue.equals(firstSrc)) newSrcValue=(firstSrc);

							source.setText(newSrcValue);    
						} catch (Exception eC2) {
							System.out.println("! Exception in RuntimeMouseAction TOGGLESOURCE "+eC2.getMessage());
                        }        
					} 
				}

			} else if (actionName.equals(writeSourceToLocalFile)||
			actionName.equals(appendSourceToLocalFile)) {
				// Both local-file actions share this branch. Success or failure is reported by
				// setting the matching AppState.tagStore variable to its ok or error value. With
				// no applet, or when the action is off, nothing is written or reported.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}

				}
				// destination holds the local file path, source the value to write
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));

			 
				if (AppState.applet!=null && actionOn) {
					if (okToAct) {
						try {
							String filepath= destination.getText();
							if (filepath.length()>0) {    
                       
								// The append flag comes from the action name, so write mode
								// truncates an existing file. A relative path resolves against the
								// process working directory.
								FileOutputStream out = new FileOutputStream(filepath,(actionName.equals(appendSourceToLocalFile)));
								if (out==null) {
									System.out.println("Error in RuntimeMouseAction APPEND/WRITE_SOURCETOLOCALFILE  the FileOutputStream is null");
									if (AppState.applet!=null&&AppState.tagStore!=null) {
										if (actionName.equals(appendSourceToLocalFile))  
											AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendErrValue));
										if (actionName.equals(writeSourceToLocalFile))  
											AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeErrValue));
									}            
								} else {				
									try {
										String srcValue=source.getText();
										// An empty source writes no bytes but still reports
										// success, so in write mode the file ends up empty.
										// getBytes uses the platform default charset.
										if (srcValue.length()>0)
											out.write(srcValue.getBytes());
										if (AppState.applet!=null&&AppState.tagStore!=null) {
											if (actionName.equals(appendSourceToLocalFile))  
												AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendOkValue));
											if (actionName.equals(writeSourceToLocalFile))  
												AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeOkValue));
										}            
									} catch (Exception eC2) {
										System.out.println("! Exception in RuntimeMouseAction APPEND/WRITE_SOURCETOLOCALFILE "+eC2.getMessage());
										if (AppState.applet!=null&&AppState.tagStore!=null) {
											if (actionName.equals(appendSourceToLocalFile))   
												AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendErrValue));
											if (actionName.equals(writeSourceToLocalFile))   
												AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeErrValue));
										}            
									} finally {
										// If flush or close throws here, the exception reaches the
										// outer catch, and the error status replaces the ok status
										// set above.
										out.flush();
										out.close();
									}
								} //fos null
							} else {
								System.out.println("Error in RuntimeMouseAction APPEND/WRITE_SOURCETOLOCALFILE no local file path defined !! ");
								if (AppState.applet!=null&&AppState.tagStore!=null) {
									if (actionName.equals(appendSourceToLocalFile))    
										AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendErrValue));
									if (actionName.equals(writeSourceToLocalFile))    
										AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeErrValue));
								}            
											      
							} //local storage name defined
						} catch (Exception eC1) {
							System.out.println("! Exception in RuntimeMouseAction APPEND/WRITE_SOURCETOLOCALFILE "+eC1.getMessage());
							if (AppState.applet!=null&&AppState.tagStore!=null) {
								if (actionName.equals(appendSourceToLocalFile))    
									AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendErrValue));
								if (actionName.equals(writeSourceToLocalFile))   
									AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeErrValue));
							}            
						} 
					} else {
						System.out.println("Error in RuntimeMouseAction APPEND/WRITE_SOURCETOLOCALFILE source or dest not defined !! ");
						if (AppState.applet!=null&&AppState.tagStore!=null) {
							if (actionName.equals(appendSourceToLocalFile))    
								AppState.tagStore.setValue(AppState.appendVarName,Integer.toString(AppState.appendErrValue));
							if (actionName.equals(writeSourceToLocalFile))    
								AppState.tagStore.setValue(AppState.writeVarName,Integer.toString(AppState.writeErrValue));
						}            
					}    
				}     
				 
			} else if (actionName.equals(getLocalFileName)) {
				// get local file path name
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}

				// Needs an applet and a destination; the result is 1 when on, even if the dialog
				// is cancelled.
				boolean okToAct=(actionOn && (destination!=null));
				if (AppState.applet!=null) {
					if (okToAct) {
						try {
							// Created on the first call and reused; the title and modality are set
							// again on every call.
							if (localFileDialog==null)  {
								localFileDialog = new FileDialog(AppState.appFrame, "Local file",FileDialog.LOAD);
							}
                	   
							localFileDialog.setTitle("Get Local File Path"); 
							localFileDialog.setModal(true); 
							localFileDialog.setVisible (true);
							String selectedFileDir=localFileDialog.getDirectory();
							String selectedFileName=localFileDialog.getFile();
							String selectedPathName="";
							// A cancel leaves destination unchanged and resets the cursor; the
							// final reset at the end of the method repeats it.
							if (selectedFileName==null||selectedFileDir==null){
								try {
									//setting cursor
									AppState.appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
								} catch (Exception ce1) {
									System.out.println("RuntimeMouseAction GETLOCALFILENAMEINDEST  when trying to set cursor"); 
								}
							} else {
								if (selectedFileDir.endsWith(File.separator)) {
									selectedPathName=selectedFileDir+selectedFileName;
								} else {
									selectedPathName=selectedFileDir+File.separator+selectedFileName;
								}
						
								if (AppState.debug) {  
									System.out.println("RuntimeMouseAction GETLOCALFILENAMEINDEST The user selected file path is: "+selectedPathName); 
								}
						
								destination.setText(selectedPathName);
								// The dialog's directory and file are cleared only after a
								// successful pick.
								if (localFileDialog!=null)  {
									localFileDialog.setDirectory(null);
									localFileDialog.setFile(null);
								}
							} //selectedFileName==null
						} catch (Exception eC1) {
							System.out.println("! Exception in RuntimeMouseAction GETLOCALFILENAMEINDEST "+eC1.getMessage());
						}
					}
				} //not null  
		
			} else if (actionName.equals(writeSourceToDestination)) {
				// How the source text is used depends on destination.type. For text, variable,
				// list and tag it is copied in; for a teq file it selects a view; for a CGI it is
				// passed to the data server; for a URL it opens a document or plays audio. Any
				// other type does nothing, and the result is still 1 when on.
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
                    
				}
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
						String srcValue=source.getText();
                        
						if ((destination.type.equals(ActionValue.typeText))||
							(destination.type.equals(ActionValue.typeVariable))
						 	||     (destination.type.equals(ActionValue.typeList))
						 	||     (destination.type.equals(ActionValue.typeTag))
						) { 
                            
							destination.setText(srcValue);
                           
						} else  if    (destination.type.equals(ActionValue.typeTeqFile)){ 
							try {
								if (srcValue.length()>0)  {
									int targetIndex=-1;
									
									if (AppState.master!=null) {
										// With htmlVersion below 2 the source is a view index, so
										// " 3 " selects view 3. From version 2 on it is a file
										// name that gets the .teq suffix if missing; it is looked
										// up as is, then again with teqBasePath in front. A
										// negative index, a failed lookup or a null master selects
										// nothing.
										if (AppState.master.htmlVersion<2) {
											targetIndex=Integer.parseInt(srcValue.trim());
										} else if (AppState.master.htmlVersion>=2) {
																				
											if (!(srcValue.toLowerCase().endsWith(".teq"))) {
												srcValue+=".teq";
											}
											targetIndex=AppState.pictureNrForName(srcValue);
											if (targetIndex==-1) targetIndex=AppState.pictureNrForName(AppState.teqBasePath+srcValue); 
										}
									} 
									if (targetIndex>=0) {  
										AppState.selectPicture(targetIndex);
									}
								}
							} catch (Exception eC1) {
								System.out.println("! Exception in RuntimeMouseAction in jump to teq file "+eC1.getMessage());
							}

						} else if (destination.type.equals(ActionValue.typeCGI)) {
							try {			
								if (srcValue.length()>0) {
									if (AppState.dataServer!=null) {
										AppState.dataServer.callCgi(srcValue);
									}
								}
							} catch (Exception eC1) {
								System.out.println("! Exception in RuntimeMouseAction in call CGI ("+srcValue+") "+eC1.getMessage());
							}  
						} else  if            (destination.type.equals(ActionValue.typeURL)){ 
							URL url=null;
							// "_self" is only the default; any non-null destination text replaces
							// it, even an empty one.
							String target="_self";
							try {
								// the destination text holds the target frame
								if (destination.getText()!=null)
									target=destination.getText();
							
								// Any text starting with http, including https, is taken as an
								// absolute URL. Other text is resolved against the debug host or
								// the document base, as in the upload branch.
								if (srcValue.startsWith("http")) {
									url=new URL(srcValue);
								} else {
									if (AppState.dataServer!=null && AppState.debugHostAddress!=null && AppState.debugHostAddress.length()>0) {
										String documentUrl=AppState.dataServer.protocol+"//"+AppState.debugHostAddress+"/"+srcValue;
										url=new URL(documentUrl);
									}
									if (url==null)
										url= new URL(AppState.applet.getDocumentBase(), srcValue);
								}
							} catch (MalformedURLException me) {
								System.out.println("Exception in IButton in mouseDownEvent in jump to URL "+me.getMessage());
							}
							// Audio is recognised by its file extension or by the audio frame name
							// and is played at once. Any other URL is only stored in
							// AppState.pendingDocumentUrl and pendingDocumentTarget. When the
							// applet has a context, that context and the document base are saved
							// first. Without one, this runs only if an earlier call saved them.
							if (url!=null) {
								if (AppState.applet.getAppletContext()==null) {
									if (AppState.appletContext!=null && AppState.documentBase!=null) {
										if (srcValue.toLowerCase().endsWith(AppState.audioExtension.toLowerCase())
                            				||target.equalsIgnoreCase(AppState.audioFrameName)) {
											AppState.applet.getAudioClip(url).play();
										} else {
											AppState.pendingDocumentUrl=url;
                            				AppState.pendingDocumentTarget=target;  
										}
									}
								} else if (AppState.applet.getAppletContext()!=null) { 
									AppState.appletContext=AppState.applet.getAppletContext();
									AppState.documentBase=(AppState.applet.getDocumentBase());
									if (srcValue.toLowerCase().endsWith(AppState.audioExtension.toLowerCase())||
										target.equalsIgnoreCase(AppState.audioFrameName)) 
									{
										AppState.applet.getAudioClip(url).play(); 
									} else { 
										AppState.pendingDocumentUrl=url;
										AppState.pendingDocumentTarget=target;
                            		}
								}
							}
						}
					} //applet not null
				} //source not null
			} else if (actionName.equals(gotoViewAction)) {
				// Looks up the view named by target; unlike most branches it needs no applet and
				// does not record the painter.
				if (actionOn) {
					actionResult=1;
					int targetIndex=AppState.pictureNrForName(target.getText());
					if (targetIndex>=0) AppState.selectPicture(targetIndex);
				}
			} else if (actionName.equals(incrementDestWithSource)) {
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}

				}
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
						String srcValue=source.getText();
						String targetValue=destination.getText();
						// Only list and variable destinations are incremented. Integer addition is
						// tried first; if either text is not an int, both are added as BigDecimal.
						// Example: "2" plus "3" gives "5", and "2" plus "0.5" gives "2.5". The int
						// sum wraps, so 2147483647 plus 1 gives -2147483648. An empty source or
						// destination changes nothing.
						boolean intAddDone=true;
                        
						//try int adds
						if ((destination.type.equals(ActionValue.typeList))||
							(destination.type.equals(ActionValue.typeVariable))) {
							try {
								if (srcValue.length()>0) {
									int intB = Integer.parseInt(srcValue.trim());
									if (targetValue.length()>0) {
										int intA=(Integer.parseInt(targetValue.trim()));
										int sum=intA+ intB;
										destination.setText(Integer.toString(sum));
									}
								}
							} catch (Exception eC0) {
								if (AppState.debug) {
									System.out.println("! Exception in RuntimeMouseAction INCREMENTDESTWITHSOURCE while integers adds so tries again with doubles "+eC0.getMessage());
								}		 
								intAddDone=false;
							}
                           
							// retry with decimals when the integer parse failed
							if (intAddDone==false) {
								try {
									if (srcValue.length()>0) {
										BigDecimal bigDecB = new BigDecimal(srcValue.trim());
										if (targetValue.length()>0) {
											BigDecimal bigDecA = new BigDecimal(targetValue.trim());
											BigDecimal valSum = bigDecA.add(bigDecB);
											destination.setText(valSum.toString());
										}
									}
								} catch (Exception eC1) {
									System.out.println("! Exception in RuntimeMouseAction INCREMENTDESTWITHSOURCE while doubles adds "+eC1.getMessage());
								}
							} // intAddDone test
						} //check dest type 
					} 
				}
		
			} else if (actionName.equals(addSourceToDestination)) {
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
						String srcValue=source.getText();
						String targetValue=destination.getText();
                        
						// The source text is appended to the end of the destination text: "ab"
						// plus "c" gives "abc". An empty source changes nothing.
						if ((destination.type.equals(ActionValue.typeText))||
							(destination.type.equals(ActionValue.typeVariable))||
							(destination.type.equals(ActionValue.typeList))||
							(destination.type.equals(ActionValue.typeTag))) {
							try {
								if (srcValue.length()>0) {
									String  joined=targetValue+srcValue;
									destination.setText(joined);
								}
							} catch (Exception eC1) {
								System.out.println("! Exception in RuntimeMouseAction in add source to destination "+eC1.getMessage());
							}
						} 
					} 
				}
			} else if (actionName.equals(removeSourceFromDestination)) {
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
                    if (AppState.applet!=null) {
						String srcValue=source.getText();
						String targetValue=destination.getText();
                        
						if ((destination.type.equals(ActionValue.typeText))||
							(destination.type.equals(ActionValue.typeVariable))||
							(destination.type.equals(ActionValue.typeList))||
							(destination.type.equals(ActionValue.typeTag))) {
							try {
								if (srcValue.length()>0) {
									// remove every occurrence of the source from the destination
									int place=targetValue.indexOf(srcValue);
									int theLen=targetValue.length();
									// The loop scans again after every cut, so occurrences formed
									// by joining the pieces are removed too: removing "ab" from
									// "aabb" leaves "". It ends because each cut shortens a
									// non-empty match.
									boolean cutSrc=((place>=0)&& (place<theLen));
									while (cutSrc) {
										String before=targetValue.substring(0,place);
										String after=targetValue.substring(place+srcValue.length(),targetValue.length());
										targetValue=before+after;
                                    
										place=targetValue.indexOf(srcValue);
										if ((place>=0)&& (place<theLen)) cutSrc=true;
										else                     cutSrc=false;
									}
									destination.setText(targetValue);
								}
							} catch (Exception eC1) {
								System.out.println("! Exception in RuntimeMouseAction in remove source from destination "+eC1.getMessage());
							}
						} 
					} 
				}
		
			} else if (actionName.equals(removeLineFromDestination)) {
				if (actionOn) {
					actionResult=1;
					if (eventName.equals(mouseDownEvent)&&AppState.master!=null) {
						AppState.master.mPainter=painter;
					}
				}
				boolean okToAct=(actionOn && (destination!=null) && (source!=null));
				if (okToAct) {
					if (AppState.applet!=null) {
						String srcValue=source.getText();
						String targetValue=destination.getText();
					
						if ((destination.type.equals(ActionValue.typeText))||
							(destination.type.equals(ActionValue.typeVariable))||
							(destination.type.equals(ActionValue.typeList))||
							(destination.type.equals(ActionValue.typeTag))) {
							try {
								if (srcValue.length()>0) {
									// The source is the zero-based number of the line to drop.
									// Lines beginning with #! or #sp; are always kept and are not
									// counted. Source text that is not a number is logged and
									// skipped, and a negative number does nothing.
									int toCut=0;
									try {
										toCut=Integer.parseInt(srcValue.trim());
									} catch (Exception e1) {
										// skip with a numeric error message
										System.out.println("! Exception in RuntimeMouseAction in REMOVE LINE FROM DESTINATION "+e1.getMessage());
										toCut=-1;
									}
								
									if (toCut>=0) {
										String cutValue="";
										int curLineNb=0;
										// case dest list: store the lines separated by \n 
										//src= line number; 0 for first
										String normTarget=FileViewerP.normalize(targetValue);
									
										// The tokenizer treats runs of \n, \r and \f as one break,
										// so empty lines disappear and are not counted.
										java.util.StringTokenizer lineTokenizer = new java.util.StringTokenizer(normTarget,"\n\r\f"); 
								
										try {
											while (lineTokenizer.hasMoreTokens()) {
												String line=lineTokenizer.nextToken();
												// lines starting with #! or #sp; are kept and not counted
												if ((line.startsWith("#!")||(line.startsWith("#sp;")))) {
													// Kept lines are joined with a backslash followed by
													// n (two characters, not a newline). For example,
													// lines a, b, c with source 1 become a, backslash,
													// n, c, backslash, n. A line number past the end
													// removes nothing but still rewrites the text in
													// this form.
													cutValue+=line+"\\n";
												} else {
													if (curLineNb!=toCut) cutValue+=line+"\\n";
													curLineNb++;
												}
											} //while 
										} catch (Exception eC0) {
											System.out.println("!!Exception in RuntimeMouseAction in remove line from destination "+eC0.getMessage());
										}
										destination.setText(cutValue);
									} //toCut >=0
								} // srcValue  > 0
							} catch (Exception eC1) {
								System.out.println("! Exception in RuntimeMouseAction in remove line from destination "+eC1.getMessage());
							}
						} //destination type
					} 
				}

			} // actions 
        } catch (Exception e) {
			// A failure outside the inner handlers is logged; the cursor reset below still runs
			// and the result reached so far is returned.
			System.out.println("Exception in RuntimeMouseAction.doTheAction() "+e.getMessage());
        }
		try {
			AppState.appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ce) {
			System.out.println("Exception in runtimeaction.doTheAction when trying to set cursor");
        }
		return actionResult;
	} // doTheAction2

	/**
	 * Action names are built with new String, so each is a distinct object; loadFrom compares its
	 * local action against them with ==, which holds only for these exact objects.
	 */
	public static final String noAction=new String ("NO ACTION");
	public static final String paintSource= new String("PAINT A SOURCE");
	public static final String writeSourceToDestination= new String("WRITE A SOURCE IN A DESTINATION");
	public static final String popUpDialog= new String("POP UP A DIALOG");
	public static final String popUpTouchDialog= new String("POP UP A TOUCH DIALOG");
	public static final String fieldDownload= new String("FIELD DOWNLOAD");
	public static final String writeSelectedIndex= new String("WRITE SELECTED INDEX IN DESTINATION");
	public static final String writeSelectedItem= new String("WRITE SELECTED ITEM IN DESTINATION");
	public static final String popUpSelectList= new String("POP UP A SELECT LIST");
    public static final String appendSourceToDestination= new String("APPEND A SOURCE IN A DESTINATION");
    public static final String writeActiveColSelectedItem= new String("WRITE ACTIVE COL's SELECTED ITEM IN DESTINATION");
    public static final String doBeep= new String("DO BEEP");

    public static final String checkTypedValueToMin= new String("CHECK TYPED VALUE TO MIN");
    public static final String checkTypedValueToMax= new String("CHECK TYPED VALUE TO MAX");
    public static final String incrementDestWithSource= new String("INCREMENT DEST WITH SOURCE");
    public static final String disableActionsOnCondition= new String("DISABLE ACTIONS ON CONDITION");

    public static final String addSourceToDestination= new String("ADD SOURCE TO DESTINATION");
    public static final String removeSourceFromDestination= new String("REMOVE SOURCE FROM DESTINATION");
    public static final String removeLineFromDestination= new String("REMOVE LINE FROM DESTINATION");

	public static final String toggleSourceValue= new String("TOGGLE SOURCE VALUE");
    public static final String disableGroupActionsOnCondition= new String("DISABLE GROUP ACTIONS ON CONDITION");
    public static final String writeOperationResult= new String("WRITE OPERATION RESULT IN DESTINATION");

	public static final String writeSourceToLocalFile= new String("WRITE SOURCE TO LOCAL FILE");
	public static final String appendSourceToLocalFile= new String("APPEND SOURCE TO LOCAL FILE");
	public static final String getLocalFileName= new String("GET LOCAL FILE NAME IN DESTINATION");

	public static final String popUpTeqSource= new String("POP UP TEQ SOURCE");
	public static final String goToActionIndex= new String("GO TO ACTION'S INDEX FROM SOURCE");
	public static final String callExternClassAction= new String("CALL EXTERN CLASS ACTION");
	public static final String popUpTeqSourceRelative= new String("POP UP TEQ SOURCE RELATIVE");
	public static final String popUpKeypadSource= new String("POP UP KEYPAD SOURCE");
	public static final String popUpKeypadSourceRelative= new String("POP UP KEYPAD SOURCE RELATIVE");
	public static final String closePopUpTeq= new String("CLOSE POP UP TEQ");

	public static final String getPainterOrgX= new String("GET PAINTER ORG X IN DEST");
	public static final String getPainterOrgY= new String("GET PAINTER ORG Y IN DEST");
	public static final String getPainterOrgW= new String("GET PAINTER ORG W IN DEST");
	public static final String getPainterOrgH= new String("GET PAINTER ORG H IN DEST");
	
	
	public static final String endPlcActionsList= new String("END PLC ACTIONS LIST");
	public static final String gotoViewAction= new String("GO TO VIEW");
	
	/**
	 * Event names; in doTheAction2 only mouseDownEvent changes behaviour, by making the action
	 * record the painter in AppState.master.
	 */
	public static final String mouseDownEvent= new String("MOUSE DOWN EVENT");
	public static final String mouseUpEvent= new String("MOUSE UP EVENT");
	public static final String appletRepaintEvent= new String("APPLET REPAINT EVENT");
	public static final String noEvent= new String("NO EVENT");
	public static final String viewGainedFocus= new String("VIEW GAINED FOCUS");
	public static final String viewLostFocus= new String("VIEW LOST FOCUS");
	public static final String appletInit= new String("APPLET INIT");
    public static final String broadcastedAction= new String("BROADCASTED ACTION");
    public static final String consumedAction= new String("CONSUMED ACTION");
    
    
    
	/**
	 * Operator texts that writeOperationResult matches exactly against the source text. LSL maps
	 * to <<, ASR to >> and LSR to >>>.
	 */
	public static final String plusOp= new String("+");
	public static final String minusOp= new String("-");
	public static final String timesOp= new String("*");
	public static final String divideOp= new String("/");
	public static final String modOp= new String("%");
	public static final String multInts= new String("MULT");
	public static final String divInts= new String("DIV");
	public static final String addInts= new String("ADD");
	public static final String subInts= new String("SUB");
	public static final String utsToText= new String("UTS2TXT");
	public static final String textToUts= new String("TXT2UTS");
	public static final String andOp= new String("AND");
	public static final String orOp= new String("OR");
	public static final String notOp= new String("NOT");
	public static final String xorOp= new String("XOR");
	public static final String shiftLeftOp= new String("LSL");
	public static final String unsignedShiftRightOp= new String("LSR");
	public static final String shiftRightOp= new String("ASR");
	public static final String strLen= new String("STRLEN");
	public static final String getCharToStr= new String("GETCHAR2STR");
	public static final String getCharToInt= new String("GETCHAR2INT");
	public static final String cosOp= new String("COS");
	public static final String sinOp= new String("SIN");
	public static final String acosOp= new String("ACOS");
	public static final String asinOp= new String("ASIN");


	/**
	 * Created on the first fieldDownload run and reused by later runs on this object.
	 */
	private java.awt.FileDialog fileDialog;
	/**
	 * Created on the first getLocalFileName run and reused; it is cleared after each successful
	 * pick.
	 */
	private java.awt.FileDialog localFileDialog; //to get path name

}
