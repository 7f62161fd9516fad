package test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The work orders that one storage run charged.
 */
public class StorageTestReport implements Serializable
{
	private final List<Object> newWorders = new ArrayList<>();

	public void addToNewWorders(Object pWorderId) { newWorders.add(pWorderId); }

	public List<Object> getNewWorders() { return newWorders; }
}
