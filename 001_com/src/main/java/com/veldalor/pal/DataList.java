/*
 * Named table made of a column-name array and a row array of string arrays. The table sorts by
 * name and prints as its name, and setFilename also writes the name. The getters and setters
 * expose the arrays under the names columns and records, so the arrays themselves are passed in
 * and out, not copied. clone copies each row so edits to the copy leave the original intact.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DataList")
@XmlRootElement(name = "DataList")
public class DataList implements Serializable, PalElement<DataList>
{
    private String      name;
    private String[]    cols;
    private String[][]  recs;

    /**
     * Marked transient, so Java serialization skips them. The shown code never fills them, and
     * clone sets them to null in the copy.
     */
    private transient List <String>                columns;
    private transient List <Map <String, String>>  records;

    public String toString()
    {
        return name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void setFilename(String name)
    {
        this.name = name;
    }

    public String[] getColumns()
    {
        return cols;
    }

    public void setColumns(String[] columns)
    {
        cols = columns;
    }

    public String[][] getRecords()
    {
        return recs;
    }

    public void setRecords(String[][] records)
    {
        recs = records;
    }

    @Override
    public int compareTo(DataList o)
    {
        // A null argument sorts before this object (returns 1). A null own name sorts first
        // (returns -1).
        if (null==o)
            return 1;
        else if (null == name)
            return -1;
        else
            return name.compareTo(o.getName());
    }

    @Override
    public DataList clone() throws CloneNotSupportedException
    {
        DataList clone = (DataList)super.clone();
        if (cols!=null)
        {
            clone.cols = Arrays.copyOf(cols, cols.length);
        }
        if (recs!=null)
        {
            // Copies row by row, so a null row stays null at its index. For example, rows [r0,
            // null, r2] give a new outer array of length 3 holding copies of r0 and r2.
            clone.recs = new String[recs.length][];
            for (int i=0;i<recs.length;i++)
            {
                if (recs[i]!=null)
                    clone.recs[i] = Arrays.copyOf(recs[i], recs[i].length);
            }
        }
        // super.clone would otherwise leave the copy pointing at the original's transient lists.
        clone.columns = null;
        clone.records = null;

        return clone;
    }
}
