/*
 * A start hook that takes the MIDlet and does nothing.
 */
import javax.microedition.midlet.MIDlet;

public class GlomoRegStarter {
    public static void start(MIDlet midlet) {
    }
}
