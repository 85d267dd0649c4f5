package com.drabenix.util.ntask;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ProcessorTest {

	@Test
	public void aFailingWorkerGivesItsThreadBack() throws Exception {
		DefaultProcessorContext context = new DefaultProcessorContext();
		context.setMaximumPoolSize(1);
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("ntask-fail", context);
		for (int i = 0; i < 2; i++) {
			processor.execute(new Worker() {
				public void execute() {
					throw new IllegalStateException("worker failure");
				}
			});
		}
		final CountDownLatch done = new CountDownLatch(1);
		processor.execute(new Worker() {
			public void execute() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		processor.close();
	}
}
