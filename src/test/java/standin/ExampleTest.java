/*
 * Runs Example.main with System.out captured into a buffer and checks the printed report of a
 * vein-mining run: ores broken, drops, tool damage and HUD lines. The finally block restores
 * System.out even if main throws.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExampleTest {

    @Test
    void theStartMinesAVeinAndPrintsWhatCameBack() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("coal ore broken: 7 of 7"), text);
        assertTrue(text.contains("[1] 7 coal"), text);
        assertTrue(text.contains("pickaxe damage: 1 of 250"), text);
        assertTrue(text.contains("HUD: [Vein mining: Sneak | 26-way, Vein mined 6 blocks, 6 / 6]"), text);
    }
}
