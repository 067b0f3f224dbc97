/*
 * Carries a transaction's posted name/value pairs, documents, images and styles as arrays, plus a
 * raw byte payload. Each add method grows its array by one and copies every existing element. The
 * get-by-name methods scan the matching array for a case-insensitive match on name or filename.
 */
package com.veldalor.transaction;

import com.veldalor.NameValue;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.Style;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TransactionContent")
@XmlRootElement(name = "TransactionContent")
public class TransactionContent {

	/**
	 * Each array is written inside a wrapper element named after the field, with one NameValue,
	 * Document, Image or Style child per item. A null array leaves the wrapper out.
	 */
	@XmlElementWrapper
	@XmlElements(@XmlElement(name = "NameValue"))
	private NameValue[] postData;
	@XmlElementWrapper
	@XmlElements(@XmlElement(name = "Document"))
	private Document[] documents;
	@XmlElementWrapper
	@XmlElements(@XmlElement(name = "Image"))
	private Image[] images;
	@XmlElementWrapper
	@XmlElements(@XmlElement(name = "Style"))
	private Style[] styles;
	
	/**
	 * Not wrapped; JAXB writes a byte[] field as base64 text.
	 */
	private byte[] payload;

	public NameValue[] getPostData() {
		return postData;
	}

	public void setPostData(NameValue[] postData) {
		this.postData = postData;
	}

	public Document[] getDocuments() {
		return documents;
	}

	public void setDocuments(Document[] documents) {
		this.documents = documents;
	}

	public Image[] getImages() {
		return images;
	}

	public void setImages(Image[] images) {
		this.images = images;
	}

	public Style[] getStyles() {
		return styles;
	}

	public void setStyles(Style[] styles) {
		this.styles = styles;
	}

	public void addPostData(String name, String value) {
		addPostData(new NameValue(name, value));
	}
	/**
	 * Starts a one-element array when none exists, otherwise copies into an array one longer and
	 * puts nv last. For example, two entries become three with nv at index 2. A null nv is stored
	 * as is.
	 */
	public void addPostData(NameValue nv) {
		if (postData == null) {
			postData = new NameValue[1];
			postData[0] = nv;
		} else {
			NameValue[] newArray = new NameValue[postData.length + 1];
			System.arraycopy(postData, 0, newArray, 0, postData.length);
			newArray[newArray.length - 1] = nv;
			postData = newArray;
		}
	}

	/**
	 * Uses the same grow-by-one scheme, but fills the slot after the branch, so both a fresh and a
	 * grown array get doc at the last index.
	 */
	public void addDocument(Document doc) {
		if (documents == null) {
			documents = new Document[1];
		} else {
			Document[] temp = new Document[documents.length + 1];
			System.arraycopy(documents, 0, temp, 0, documents.length);
			documents = temp;
		}
		documents[documents.length - 1] = doc;
	}

	public void addImage(Image image) {
		if (images == null) {
			images = new Image[1];
		} else {
			Image[] temp = new Image[images.length + 1];
			System.arraycopy(images, 0, temp, 0, images.length);
			images = temp;
		}
		images[images.length - 1] = image;
	}

	public void addStyle(Style style) {
		if (styles == null) {
			styles = new Style[1];
		} else {
			Style[] temp = new Style[styles.length + 1];
			System.arraycopy(styles, 0, temp, 0, styles.length);
			styles = temp;
		}
		styles[styles.length - 1] = style;
	}
	
	/**
	 * Returns the first document whose name, or else whose filename, equals name ignoring case. It
	 * returns null when the array is null, nothing matches, or name is null, since
	 * equalsIgnoreCase(null) is false.
	 */
	public Document getDocument(String name) {
		if (documents == null) {
			return null;
		}
		for (Document document : documents) {
			// Name is checked before filename for each element in turn, so an earlier element
			// matching by filename wins over a later one matching by name.
			if (document.getName() != null && document.getName().equalsIgnoreCase(name)) {
				return document;
			} else if (document.getFilename() != null && document.getFilename().equalsIgnoreCase(name)) {
				return document;
			}
		}
		return null;
	}

	/**
	 * Same lookup as getDocument, over images.
	 */
	public Image getImage(String name) {
		if (images == null) {
			return null;
		}
		for (Image image : images) {
			if (image.getName() != null && image.getName().equalsIgnoreCase(name)) {
				return image;
			} else if (image.getFilename() != null && image.getFilename().equalsIgnoreCase(name)) {
				return image;
			}
		}
		return null;
	}

	/**
	 * Same lookup as getDocument, over styles.
	 */
	public Style getStyle(String name) {
		if (styles == null) {
			return null;
		}
		for (Style style : styles) {
			if (style.getName() != null && style.getName().equalsIgnoreCase(name)) {
				return style;
			} else if (style.getFilename() != null && style.getFilename().equalsIgnoreCase(name)) {
				return style;
			}
		}
		return null;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

}
