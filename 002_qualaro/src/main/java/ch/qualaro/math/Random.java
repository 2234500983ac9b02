/*
 * Static helpers for random choice: getInteger gives an index from 0 up to count minus one, and
 * getObject uses it to pick one list element, or null for a null or empty list.
 */
package ch.qualaro.math;

import java.util.List;

public class Random
{
	public static int getInteger(int count)
	{
		int randomIndex = (int)Math.floor(Math.random() * count);
		return randomIndex;
	}

	public static Object getObject(List<?> list)
	{
		Object randomObject = null;
		if ( list != null && !list.isEmpty() )
		{
			int randomIndex = Random.getInteger(list.size());
			randomObject = list.get(randomIndex);
		}
		return randomObject;
	}
}
