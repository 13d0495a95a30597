import java.util.Vector;

public class Philosopher extends Thread 
{

	private int n, sleepTime;

	/**
	 * One flag per fork, true while it lies on the table; philosopher n uses forks n%5 and
	 * (n+1)%5.
	 */
	private static boolean[] forksAvailable =
	{true,true,true,true,true};

	// The class monitor, which getForks holds: lock.wait() then lets the other philosophers in.
	private static Object lock = Philosopher.class;

	private static Vector waitingPhils = new Vector(); 

	public Philosopher(int n)
	{
		this.n = n;
		// The thread starts in the constructor, so each new philosopher begins its endless loop at
		// once.
		start();
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < 5; i++)
		{
			new Philosopher(i);
		}
	}

	public void run()
	{
		while (true)
		{
			think();
			
			getForks(n);
			
			eat();
			
			putForks(n);

		}
	}

	public static synchronized void getForks(int n)
	{
		int leftFork = n%5;
		// Neighbours share a fork; philosopher 4 takes forks 4 and 0.
		int rightFork = (n+1)%5;
		
		// Rank is the queue length on arrival, so earlier waiters get smaller ranks.
		Ranking ranking = new Ranking(leftFork, rightFork, Thread.currentThread(), waitingPhils.size());
		
		waitingPhils.add(ranking);
		
	// warten bis die linke und rechte Gabel liegen
	// und warten bis der Wartende den kleinsten Rang hat		
		
		synchronized (lock)
		{
			// Also keep waiting while an earlier waiter needs one of the same forks.
			while (!forksAvailable[leftFork] || !forksAvailable[rightFork] ||!smallestRank(ranking))
			{
				try
				{
					lock.wait();
				}
				catch(InterruptedException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		
		// mein Philosoph nimmt die beiden Gabeln
		
		forksAvailable[leftFork]=false;
		forksAvailable[rightFork]=false;

		System.out.println(n + ". Philosoph hat Gabel " + leftFork + " und " +
			rightFork + " genommen");
		
		// Ranking aus der Liste nehmen
		waitingPhils.remove(ranking);

	}

	public static void putForks(int n) // Legt beide Gabeln zurück und weckt die Wartenden
	{
		forksAvailable[n%5]=true;
		forksAvailable[(n+1)%5]=true;

		System.out.println(n + ". Philosoph hat Gabel " + (n%5) + " und " +
			((n+1)%5)+" abgelegt");

		synchronized (lock)
		{
			// All waiters are woken, since each one checks its own forks and rank.
			lock.notifyAll();
		}
	}
	
	public static synchronized boolean smallestRank(Ranking waitingThread)
	{
		if (waitingPhils.size() < 1)
		
			return true;

		boolean result=true;
		
		 for (int i = 0; i < waitingPhils.size();i++)
		{
			Ranking ranking = (Ranking) waitingPhils.elementAt(i);
			
			// ist es nicht der gleiche Thread 
			// ist irgend ein anderer aus der Liste der Wartenden kleiner als ich 
			// und braucht eine der gleichen Gabeln?
			if (	 (ranking.thread!=waitingThread.thread)
					&& (ranking.rank < waitingThread.rank)
					&& (	(ranking.fork1 == waitingThread.fork1)
						||	(ranking.fork1 == waitingThread.fork2)
						||	(ranking.fork2 == waitingThread.fork1)
						||	(ranking.fork2 == waitingThread.fork2)
						)
				)
			{	
				result=false;
			}
		 }
		 
		 return result;
	 }

	private void think()
	{
		try
		{
			sleepTime = (int) (Math.random() * 3000);
			System.out.println(n + ". Philosoph denkt für " + sleepTime + " ms");
			Thread.sleep(sleepTime);
			System.out.println(n + ". Philosoph hat nachgedacht");
		}
		
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private void eat()
	{
		try
		{
			sleepTime = (int) (Math.random() * 3000);
			System.out.println(n + ". Philosoph isst für " + sleepTime + " ms");
			Thread.sleep(sleepTime);
			System.out.println(n + ". Philosoph hat gegessen");
			
		}
		catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
