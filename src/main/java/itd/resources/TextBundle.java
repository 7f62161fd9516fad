package itd.resources;

import java.util.Set;

/** Texts by key. */
public interface TextBundle
{
	String getString(String pKey);

	Set<String> getKeys();
}
