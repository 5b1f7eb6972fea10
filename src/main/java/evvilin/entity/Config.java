/*
 * Holds shared run settings and stops the program with a printed message.
 */
package evvilin.entity;

import java.io.Serializable;

public class Config implements Serializable
{
	public boolean verbose = false;
	/**
	 * Transient, so a deserialized copy has a null root.
	 */
	transient String root;
	public String dest;
	public String home;
	public String jdk_path;
	
	public boolean allowEqual = true;
	public boolean pkg_bool = false;
	
	
	public Config(String root)
	{
		this.root = root;
	}
	
	public String getRoot() { return root; }
	
	public void exit(String msg)
	{
		System.out.println(msg);
		// Status is zero even for error messages.
		System.exit(0);
	}
}
