/*
 * Gathers strings from any thread and, on the SWT display thread, hands the pending ones to the
 * consumer as a list about every 60 ms. Each flush drains the bounded queue and re-arms itself
 * while running is true.
 */
package t3.eldanex.gui.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;

/**
 * Collects strings from any thread and passes them in batches to the consumer on the display thread.
 * A null item ends the stream; a null batch tells the consumer that nothing arrived for a while.
 */
public class BatchingConsumer {

    /**
     * An idle null does not reset lastActivityTime, so each later empty flush passes null again
     * until an item arrives.
     */
    private static final long IDLE_TIMEOUT_MS = 15000;
    private final BlockingQueue queue;
    private final Consumer consumer;
    private Display display;
    private long lastActivityTime;
    private volatile boolean running;

    public BatchingConsumer(final Display display, final Consumer consumer) {
        this.display = display;
        this.lastActivityTime = 0;
        // When the queue is full, put blocks the enqueuing thread until a flush drains it.
        this.queue = new ArrayBlockingQueue<>(5000);
        this.consumer = consumer;
    }

    public Consumer<String> start() {
        this.running = true;
        markActivity();
        scheduleFlush();
        return this::enqueue;
    }

    private void close() {

        // Cleared first so the final flush does not re-arm the timer.
        this.running = false;

        if (display != null && !display.isDisposed())
            display.syncExec(() -> flush());
    }

    private void enqueue(final String item) {

        if (item == null) {
            close();
        } else {
            try {
                queue.put(item);
            } catch (InterruptedException e) {
                // The interrupted item is dropped.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void markActivity() {
        this.lastActivityTime = System.currentTimeMillis();
    }

    private void flush() {

        // Taken before drain; e.g. last batch at 0 ms, empty flush at 15060 ms: 15060 > 15000, so
        // null is passed.
        long idleDuration = System.currentTimeMillis() - lastActivityTime;
        List list = drain();

        if (!(list.isEmpty()))
            consumer.accept(list);
        else if (idleDuration > IDLE_TIMEOUT_MS)
            consumer.accept(null);

        scheduleFlush();
    }

    private List drain() {

        List list = new ArrayList<>(queue.size());
        queue.drainTo(list);

        if (!(list.isEmpty()))
            markActivity();

        return list;
    }

    private void scheduleFlush() {

        if (!running) return;

        // timerExec must run on the display thread, hence the asyncExec hop.
        if (display != null && !display.isDisposed())
            display.asyncExec(() -> scheduleFlushTimer());
    }

    private void scheduleFlushTimer() {

        if (!running) return;

        if (display != null && !display.isDisposed())
            display.timerExec(60, () -> flush());
    }
}
