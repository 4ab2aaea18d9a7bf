/*
 * Holds one parsed ps row with every column kept as text. owner links the row to the
 * LogcatCollector that parsed it and is not read here.
 */
package com.pelsavio.virdroid.supporttool.logcollect;

class ProcessInfo {
	public String user;
	public String pid;
	public String ppid;
	public String name;
	
	final LogcatCollector owner;
	
	ProcessInfo(LogcatCollector outer) {
		owner = outer;
	}

	@Override
	public String toString() {
        return "user=" + user+" pid="+pid+" ppid="+ppid+" name="+name;
	}
}
