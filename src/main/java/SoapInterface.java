/**
 * Static data of the SOAP extensions.
 */
public class SoapInterface {
    public static String address = "";

    // the SOAPIF parameter, or the XML OPC web service address when it is not given
    public static void init(String soapIf) {
        // Only null falls back; an empty SOAPIF parameter is kept as empty.
        address = (soapIf != null) ? soapIf : AppState.master.xmlOpcAddress;
    }
}
