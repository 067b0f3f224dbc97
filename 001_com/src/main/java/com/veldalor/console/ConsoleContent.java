/*
 * Holds the content exchanged with the console as one XML document: form values as name/value
 * pairs, documents, images, styles and a raw byte payload. Each array field starts null and is
 * created on the first add call. Every add grows its array by exactly one slot by copying, so
 * adding n items one at a time costs O(n²) copies. Lookups scan an array in order and return the
 * first item whose name or filename matches case-insensitively.
 */
package com.veldalor.console;

import com.veldalor.NameValue;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.Style;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ConsoleContent")
@XmlRootElement(name = "ConsoleContent")
public class ConsoleContent
{
    /**
     * The wrapper element is named after the field, so the XML reads postData holding NameValue
     * children; the other arrays follow the same pattern.
     */
    @XmlElementWrapper
    @XmlElements({ @XmlElement(name = "NameValue") })
    private NameValue[]     postData;

    @XmlElementWrapper
    @XmlElements({ @XmlElement(name = "Document") })
    private Document[]      documents;
    
    @XmlElementWrapper
    @XmlElements({ @XmlElement(name = "Image") })
    private Image[]         images;
    
    @XmlElementWrapper
    @XmlElements({ @XmlElement(name = "Style") })
    private Style[]         styles;

    /**
     * Has no annotations, so the package's field access binds it under its field name; JAXB writes
     * a byte array as base64 text.
     */
    private byte[]          payload;

    public NameValue[] getPostData()
    {
        return postData;
    }

    public void setPostData(NameValue[] postData)
    {
        this.postData = postData;
    }

    public Document[] getDocuments()
    {
        return documents;
    }

    public void setDocuments(Document[] document)
    {
        this.documents = document;
    }

    public Image[] getImages()
    {
        return images;
    }

    public void setImages(Image[] images)
    {
        this.images = images;
    }

    public Style[] getStyles()
    {
        return styles;
    }

    public void setStyles(Style[] styles)
    {
        this.styles = styles;
    }

    public void addPostData(String name, String value)
    {
        addPostData(new NameValue(name, value));
    }

    /**
     * Duplicate names are kept, not replaced. Example: with two pairs stored, a third call builds
     * a length-3 array, copies indexes 0 and 1, and puts the new pair at index 2.
     */
    public void addPostData(NameValue nv)
    {
        if (postData == null)
        {
            postData = new NameValue[1];
            postData[0] = nv;
        }
        else
        {
            NameValue[] newArray = new NameValue[postData.length + 1];
            System.arraycopy(postData, 0, newArray, 0, postData.length);
            newArray[newArray.length - 1] = nv;
            postData = newArray;
        }
    }

    public void addDocument(Document doc)
    {
        // Both branches leave a free last slot, and the shared assignment after the if fills it
        // for either case.
        if (documents == null)
            documents = new Document[1];
        else
        {
            Document[] temp = new Document[documents.length + 1];
            System.arraycopy(documents, 0, temp, 0, documents.length);
            documents = temp;
        }

        documents[documents.length - 1] = doc;
    }

    public void addImage(Image image)
    {
        if (images == null)
            images = new Image[1];
        else
        {
            Image[] temp = new Image[images.length + 1];
            System.arraycopy(images, 0, temp, 0, images.length);
            images = temp;
        }

        images[images.length - 1] = image;
    }
   
    public void addStyle(Style style)
    {
        if (styles == null)
            styles = new Style[1];
        else
        {
            Style[] temp = new Style[styles.length + 1];
            System.arraycopy(styles, 0, temp, 0, styles.length);
            styles = temp;
        }

        styles[styles.length - 1] = style;
    }

    /**
     * Within each element the name is tested before the filename, so the first element matching
     * either wins, even when a later element's name matches exactly. A null argument never
     * matches, because equalsIgnoreCase(null) is false, and the method returns null.
     */
    public Document getDocument(String name)
    {
        if (documents == null)
            return null;

        for (Document document : documents)
        {
            if ((document.getName() != null) && (document.getName().equalsIgnoreCase(name)))
                return document;
            else if ((document.getFilename() != null) && (document.getFilename().equalsIgnoreCase(name)))
                return document;
        }

        return null;
    }

    public Image getImage(String name)
    {
        if (images == null)
            return null;

        for (Image image : images)
        {
            if ((image.getName() != null) && (image.getName().equalsIgnoreCase(name)))
                return image;
            else if ((image.getFilename() != null) && (image.getFilename().equalsIgnoreCase(name)))
                return image;
        }

        return null;
    }
    
    public Style getStyle(String name)
    {
        if (styles == null)
            return null;

        for (Style style : styles)
        {
            if ((style.getName() != null) && (style.getName().equalsIgnoreCase(name)))
                return style;
            else if ((style.getFilename() != null) && (style.getFilename().equalsIgnoreCase(name)))
                return style;
        }

        return null;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }
}
