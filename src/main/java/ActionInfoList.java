/*
 * Reads a count byte, then that many operand values, appending each in stream order; a count of
 * zero or less adds nothing.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The operands of an action.
 */
public class ActionInfoList extends Vector<ActionValue> {
    public void loadFrom(DataInputStream dis) throws IOException {
        int count = dis.readByte();
        for (int i = 0; i < count; i++) {
            ActionValue info = new ActionValue();
            info.loadFrom(dis);
            add(info);
        }
    }
}
