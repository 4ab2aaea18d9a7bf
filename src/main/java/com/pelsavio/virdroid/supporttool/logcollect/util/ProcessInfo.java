/*
 * Plain holder for one process's user, pid, ppid and name, all kept as strings, along with the
 * service that made it.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

class ProcessInfo {
    public String user;
    public String ppid;
    public String pid;
    public String name;
    
    ProcessInfo(SysLogCollectService service) {
        this.service = service;
    }

    /**
     * Formats as "user=u pid=12 ppid=1 name=n", and unset fields show as null.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(this.user).append(" ");
        builder.append("pid=").append(this.pid).append(" ");
        builder.append("ppid=").append(this.ppid).append(" ");
        builder.append("name=").append(this.name);
        return builder.toString();
    }

    final SysLogCollectService service;
}
