package zennodex.mobile.eldorado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start under Robolectric, its host here (see README): plays the input file named by
 * the system property start.input. Run only on request (-Dtest=StartRunner).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameSession.SCREEN)
public class StartRunner {
    @Test
    public void run() throws Exception {
        GameSession session = new GameSession(System.out);
        try {
            session.start();
            session.run(Files.readAllLines(Paths.get(System.getProperty("start.input", "start.txt"))));
        } finally {
            session.stop();
        }
    }
}
