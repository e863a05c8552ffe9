/*
 * Checks that the batching consumer hands items to its callback on the SWT display thread in whole
 * batches. Each test builds a consumer over the shared display, feeds it strings, and then runs
 * the event loop for a fixed time so that queued flushes can run. Afterwards it inspects the
 * batches the callback collected.
 */
package t3.eldanex.gui.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BatchingConsumerTest {

    private Display display;
    private final List<List<String>> batches = new ArrayList<>();

    @BeforeEach
    void setUp() {
        display = Display.getDefault();
    }

    @AfterEach
    void tearDown() {
        display.dispose();
    }

    /**
     * Runs the display's event loop until the given number of milliseconds has passed, so that
     * flushes posted to the display get executed on this thread.
     */
    private void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The no-op timer wakes sleep() within about 10 ms, so the deadline is checked
                // again even when no other events arrive.
                display.timerExec(10, () -> { });
                display.sleep();
            }
        }
    }

    @Test
    void itemsQueuedBetweenFlushesArriveAsOneBatchInOrder() {
        // All 100 items are queued before the loop runs, so the first flush must deliver them as
        // one list in the order they were accepted.
        Consumer<String> input = new BatchingConsumer(display, batch -> batches.add((List<String>) batch)).start();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            lines.add("line " + i);
            input.accept("line " + i);
        }
        pump(300);

        assertEquals(1, batches.size());
        assertEquals(lines, batches.get(0));
    }

    @Test
    void closingFlushesWhatIsLeftAndStopsFlushing() throws Exception {
        Consumer<String> input = new BatchingConsumer(display, batch -> batches.add((List<String>) batch)).start();
        Thread producer = new Thread(() -> {
            input.accept("last");
            // Passing null is how this test closes the consumer: "last" must still arrive, alone,
            // in the single batch that follows.
            input.accept(null);
        });
        producer.start();
        // The loop keeps the display dispatching while the producer thread runs, then pumps once
        // more so that any final flush is delivered.
        while (producer.isAlive()) {
            pump(20);
        }
        pump(200);

        assertEquals(1, batches.size());
        assertEquals(List.of("last"), batches.get(0));
    }
}
