/*
 * Rate limiter that hands out capacity in fixed time slots. Each throttling call takes units from
 * the current slot under a lock and, if that slot starts in the future, waits until it begins. A
 * full slot is replaced by one starting one period after it, or now if that moment has passed.
 * stop and fastStop share a latch that cuts waits short.
 */
package com.melvavio.neofp.support;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Throttler {

    /**
     * Units per slot. Like timePeriodMillis, it is read only when a slot is built, so a setter
     * affects the next slot and not the current one.
     */
    private long maxRatePerPeriod;

    private long timePeriodMillis;

    /**
     * Null until the first call, and replaced only inside the synchronized nextSlot.
     */
    private TimeSlot slot;
    
    /** 完成处理 */
    private CountDownLatch stoppedLatch = new CountDownLatch(1);
    
    /** 快速停止 */
    private boolean fastStop = true;
    

	public Throttler(long maxRatePerPeriod) {
		this(maxRatePerPeriod, 1000);
	}

	public Throttler(long maxRatePerPeriod, long timePeriodMillis) {
		this.maxRatePerPeriod = maxRatePerPeriod;
		this.timePeriodMillis = timePeriodMillis;
	}

	public boolean isFastStop() {
		return fastStop;
	}

	public void setFastStop(boolean fastStop) {
		this.fastStop = fastStop;
	}
	
	/**
	 * The latch starts at one, so this drops it to zero once. A latch cannot be re-armed, so a
	 * stopped instance stays stopped, and with fastStop on every later wait returns at once.
	 */
	public void stop() throws Exception {
		while (stoppedLatch.getCount() > 0) {
			stoppedLatch.countDown();
		}
	}
	
    public String toString() {
        return "Throttler[requests: " + maxRatePerPeriod + " per: " + timePeriodMillis + " (ms)]";
    }

    /* BEAN ACCESSOR */

    public long getMaxRatePerPeriod() {
        return maxRatePerPeriod;
    }

    public void setMaximumRequestsPerPeriod(long maximumRequestsPerPeriod) {
        this.maxRatePerPeriod = maximumRequestsPerPeriod;
    }

    public long getTimePeriodMillis() {
        return timePeriodMillis;
    }

    public void setTimePeriodMillis(long timePeriodMillis) {
        this.timePeriodMillis = timePeriodMillis;
    }

    public void throttling(int unit) {
        TimeSlot slot = nextSlot(unit);

        if (!slot.isActive()) {
            waitUntil(slot.startTime);
        }
    }

    protected void waitUntil(long time) {
        // Sleeps repeatedly until the time is reached; an interrupt, or stop with fastStop on, ends
        // the wait early.
        while (true) {
            long delay = time - currentSystemTime();
            if (delay < 0 || isFastStop() && stoppedLatch.getCount() == 0) {
                break;
            }
            try {
                sleep(delay);
            } catch (InterruptedException e) {
                // The interrupt is logged and its flag restored for the caller; the wait ends.
                handleSleepInteruptedException(e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    protected void sleep(long delay) throws InterruptedException {
        if (delay <= 0) {
            return;
        }

        TRACER.trace("Throttler sleeping for: {} millis", delay);
        // Awaiting the latch lets stop end the sleep early, whereas Thread.sleep is not cut short
        // by stop.
        if (isFastStop()) {
        	stoppedLatch.await(delay, TimeUnit.MILLISECONDS);
        } else {
        	Thread.sleep(delay);
        }
    }

    protected void handleSleepInteruptedException(InterruptedException e) {
        TRACER.trace("Throttler sleep interupted!!!", e);
    }

    protected long currentSystemTime() {
        return System.currentTimeMillis();
    }

    /**
     * Thread-safe helper method for selecting next available TimeSlot for processing.
     * 
     * @return TimeSlot next available TimeSlot.
     */
    protected synchronized TimeSlot nextSlot(int unit) {        
        if (slot == null) {
            slot = new TimeSlot();
        }
        // Fullness is checked before assigning, so a large unit can push capacity negative; for
        // example, 3 left and a unit of 5 gives -2. The next call then opens a new slot.
        if (slot.isFull()) {
            slot = slot.next();
        }

        slot.assign(unit);
        
        return slot;
    }
    

    /**
     * TimeSlot used to encapsulate the demarcation information for the current set of requests 
     * (where capacity is the unprocessed and duration is the length of the time window of the requests).
     */
	protected class TimeSlot {
		private long capacity;

		private final long duration;

		private final long startTime;

		protected TimeSlot() {
			this(System.currentTimeMillis());
		}

		protected TimeSlot(long startTime) {
            capacity = maxRatePerPeriod;
            duration = timePeriodMillis;
            this.startTime = startTime;
        }

		protected void assign(int unit) {
			capacity -= unit;
		}
		
		protected TimeSlot next() {
            // With a 1000 ms period and a start of 5000, a call at time 5400 gets a slot starting
            // at 6000, and its caller waits. A call at 7200 gets a slot starting at 7200, so idle
            // time is not saved up.
            return new TimeSlot(Math.max(System.currentTimeMillis(), startTime + duration));
        }

        protected boolean isActive() {
            if (startTime <= System.currentTimeMillis()) return true;
            return false;
        }

        protected boolean isFull() {
            if (capacity <= 0) return true;
            return false;
        }

	}
	
	/**
	 * Demo in which 100 threads each take 100 units at 2000 per second. They fill five slots
	 * starting 0, 1, 2, 3 and 4 seconds in, so the last waiters wake about 4000 ms after start.
	 */
	public static void main(String ...args) throws Exception {
		int threads = 100;
		int times = 100;
		final Throttler throttler = new Throttler(2000);
		long start = System.currentTimeMillis();
		
		final CountDownLatch latch = new CountDownLatch(threads);
		for (int i = 0; i < threads; ++i) {
			new Thread() {
				public void run() {
					for (int i = 0; i < times; ++i) {
						throttler.throttling(1);
					}
					
					latch.countDown();
				}
			}.start();
		}
		latch.await();
		
		System.out.println("finished: " + (System.currentTimeMillis() - start));

		
	}
}
