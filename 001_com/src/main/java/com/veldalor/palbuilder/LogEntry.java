package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * An entry of the server's log for a PAL.
 */
@XmlType(name = "LogEntry")
public class LogEntry implements Serializable {
}
