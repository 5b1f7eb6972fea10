/*
 * A span of line numbers, from low to high, both included.
 */
package evvilin.entity;

public class Range
{
	public int low;
	public int high;
	
	public Range(int low, int high)
	{
		this.low = low;
		this.high = high;
	}
	
	public boolean contains(int num)
	{
		return num >= low && num <= high;
	}
}
