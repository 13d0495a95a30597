/**
 * Records a waiter's forks, thread and rank; smallestRank favors lower-ranked waiters sharing a
 * fork.
 */
class Ranking 
{

	int fork1, fork2, rank;

	Thread thread;

	public Ranking(int fork1, int fork2, Thread thread, int rank)
	{
		this.fork1=fork1;
		this.fork2=fork2;
		this.rank=rank;
		this.thread=thread;
	}
}
