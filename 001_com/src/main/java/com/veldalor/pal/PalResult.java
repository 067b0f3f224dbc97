/*
 * Result carrying a token and an array of PalInfo entries, written to XML inside a wrapper element
 * of PalInfo items.
 */
package com.veldalor.pal;

import com.veldalor.Result;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="PalResult")
@XmlRootElement(name="PalResult")
public class PalResult extends Result {

    @XmlElementWrapper
    @XmlElements(value = {
        @XmlElement(name = "PalInfo")})
    private PalInfo[] palInfoList;

    private String token;

    public PalInfo[] getPalInfoList() {
        return palInfoList;
    }

    public void setPalInfoList(PalInfo[] palInfoList) {
        this.palInfoList = palInfoList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Grows the array by one slot per call and copies the old entries, so n additions copy about
     * n²/2 elements in total. Call order is kept, and null entries are accepted.
     */
    public void addPalInfo(PalInfo palInfo) {
        if (palInfoList == null) {
            palInfoList = new PalInfo[1];
            palInfoList[0] = palInfo;
        }
        else {
            PalInfo newList[] = new PalInfo[palInfoList.length + 1];
            System.arraycopy(palInfoList, 0, newList, 0, palInfoList.length);
            newList[newList.length - 1] = palInfo;
            palInfoList = newList;
        }
    }
}
