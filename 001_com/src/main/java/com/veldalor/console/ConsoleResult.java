/*
 * Carries the result of a console request: it extends the shared Result with a pal id, a token and
 * a list of PalInfo entries. The list is null until the first addPalInfo call or an explicit set,
 * and it serializes as a palInfoList element holding PalInfo children.
 */
package com.veldalor.console;

import com.veldalor.Result;
import com.veldalor.pal.PalInfo;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConsoleResult")
@XmlRootElement(name = "ConsoleResult")
public class ConsoleResult extends Result
{
    private String      palId;
    private String      token;

    @XmlElementWrapper
    @XmlElements({ @XmlElement(name = "PalInfo") })
    private PalInfo[]   palInfoList;

    public String getPalId()
    {
        return palId;
    }

    public void setPalId(String linkCode)
    {
        this.palId = linkCode;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public PalInfo[] getPalInfoList()
    {
        return palInfoList;
    }

    public void setPalInfoList(PalInfo[] listOfPals)
    {
        this.palInfoList = listOfPals;
    }

    /**
     * Appends by copying into an array one slot longer, so each call costs time proportional to
     * the current size. Duplicates and null entries are kept as given.
     */
    public void addPalInfo(PalInfo palInfo)
    {
        if (palInfoList == null)
        {
            palInfoList = new PalInfo[1];
            palInfoList[0] = palInfo;
        }
        else
        {
            PalInfo[] newArray = new PalInfo[palInfoList.length + 1];
            System.arraycopy(palInfoList, 0, newArray, 0, palInfoList.length);
            newArray[newArray.length - 1] = palInfo;
            palInfoList = newArray;
        }
    }
}
