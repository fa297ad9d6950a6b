/*
 * A log writer that also carries a target file name.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogFileWriter extends ILogWriter {

    public String getFileName();

    public void setFileName(String fileName);
}
