package app.connect;

import java.io.Serializable;

/*
 * Class to hold a level and booleans for enabled and active in one object
 */
public class StatusFlags implements Serializable 
{
	/*
	 * Class members
	 */
	public boolean enabled;
	public boolean active;
	/**
	 * These fields default to false and 0, since no constructor assigns them.
	 */
	public int level;
};
