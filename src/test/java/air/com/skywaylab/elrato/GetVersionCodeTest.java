/*
 * Captures System.out while GetVersionCode.main runs with no arguments and expects exactly
 * "0.37.158" followed by the platform's line separator.
 */
package air.com.skywaylab.elrato;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class GetVersionCodeTest {

    @Test
    public void printsTheVersionOnOneLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            // Restored in finally, so a main that throws does not leave later tests writing into
            // the buffer.
            System.setOut(out);
        }
        assertEquals("0.37.158" + System.lineSeparator(), buffer.toString());
    }
}
