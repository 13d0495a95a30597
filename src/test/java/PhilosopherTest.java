/*
 * Tests the dining-philosophers code in two ways. One test runs the Philosopher main class in a
 * child JVM and parses its German log lines for forks taken and put down. It checks that no fork
 * is taken while held, until all five philosophers have put forks down. The other calls the static
 * getForks and putForks from threads and checks that a philosopher blocks until both its forks are
 * free and does not overtake an earlier waiter.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PhilosopherTest
{
	@Test
	public void everyPhilosopherEatsAndNoForkIsHeldTwice() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Philosopher")
			.redirectErrorStream(true).start();
		// Kills the child after 60 seconds so a stuck program ends the read loop at end of stream
		// instead of hanging the test.
		CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(p::destroy);
		Pattern step = Pattern.compile("(\\d)\\. Philosoph hat Gabel (\\d) und (\\d) (genommen|abgelegt)");
		// holder[f] is the philosopher holding fork f, or -1 when free.
		int[] holder = {-1, -1, -1, -1, -1};
		boolean[] ate = new boolean[5], all = {true, true, true, true, true};
		try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			String line;
			// Stops once all five have put forks down; an early end of stream leaves ate short and
			// the final assert fails.
			while (!Arrays.equals(ate, all) && (line = out.readLine()) != null)
			{
				Matcher m = step.matcher(line);
				if (!m.matches())
				{
					continue;
				}
				int n = Integer.parseInt(m.group(1));
				for (int g = 2; g <= 3; g++)
				{
					int fork = Integer.parseInt(m.group(g));
					if (m.group(4).equals("genommen"))
					{
						assertEquals(line + ", held by", -1, holder[fork]);
						holder[fork] = n;
					}
					else
					{
						holder[fork] = -1;
						ate[n] = true;
					}
				}
			}
		}
		finally
		{
			p.destroy();
		}
		assertArrayEquals(all, ate);
	}

	@Test(timeout = 20000)
	public void neighbourWaitsForBothForksOthersGoThrough() throws Exception
	{
		Philosopher.getForks(0);
		// Philosopher 2 shares no fork with 0.
		Philosopher.getForks(2);
		Thread one = waiting(1);
		Philosopher.putForks(0);
		// Philosopher 1 uses forks 1 and 2, so after 0 releases only 2 still blocks it.
		one.join(300);
		assertTrue("1 must still wait for fork 2", one.isAlive());
		Philosopher.putForks(2);
		one.join();

		Philosopher.putForks(1);
		Philosopher.getForks(4);
		Thread zero = waiting(0);
		// While 0 waits, 2 shares no fork with 4 or 0 and goes through; 1 queues behind 0.
		Philosopher.getForks(2);
		one = waiting(1);
		Philosopher.putForks(2);
		// Forks 1 and 2 are both free here, so 1 still waiting shows it queues behind 0.
		one.join(300);
		assertTrue("1 must wait behind 0 for fork 1", one.isAlive());
		Philosopher.putForks(4);
		zero.join();
		Philosopher.putForks(0);
		one.join();
		Philosopher.putForks(1);
	}

	/** Starts getForks(n) in a thread and returns once it waits inside. */
	private static Thread waiting(int n) throws InterruptedException
	{
		Thread t = new Thread(() -> Philosopher.getForks(n));
		t.start();
		// Only returns once getForks parks in a wait; a call that gets its forks at once keeps
		// this loop polling until the test timeout.
		while (t.getState() != Thread.State.WAITING)
		{
			Thread.sleep(10);
		}
		return t;
	}
}
