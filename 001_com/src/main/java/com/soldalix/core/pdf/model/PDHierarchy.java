/*
 * Walks object graphs and passes selected objects to a handler. setObjectHandler must be called
 * before either walk, because both walks call the handler without checking it. walkKids follows
 * only /Kids arrays, as in page or field trees. walkObjects follows every reference reachable
 * through dictionaries and arrays. Both walks keep a set of visited object ids, so a shared or
 * cyclic object is entered at most once per walk.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Walks a tree of objects and hands each one that the handler accepts to that handler.
 */
public class PDHierarchy {

	public static final COSName PDNAME_KIDS = new COSName("Kids");

	private PdfDocument pdfdoc;
	/**
	 * Both walks call this handler unconditionally, so it must be set first.
	 */
	private PDObjectHandler objectHandler;

	public PDHierarchy(PdfDocument pdfdoc) {
		this.pdfdoc = pdfdoc;
	}

	public void setObjectHandler(PDObjectHandler objectHandler) {
		this.objectHandler = objectHandler;
	}

	/**
	 * Visits start and every node below it through /Kids. A node is handled when the handler
	 * accepts it; its kids are walked either way, since widgets sit below non-terminal fields.
	 */
	public void walkKids(COSObject start) throws PdfException {
		Set<ObjectIdentifier> visited = new HashSet<ObjectIdentifier>();
		// The start node is marked before the walk, so a kid that refers back to it is not visited
		// again.
		visited.add(start.getId());
		walkKids(start, visited);
	}

	private void walkKids(COSObject node, Set<ObjectIdentifier> visited) throws PdfException {
		// A node that is not a dictionary, such as an array, ends that branch without reaching the
		// handler.
		if (!(node.getBase() instanceof COSDictionary)) {
			return;
		}
		if (objectHandler.checkObject(node)) {
			objectHandler.handleObject(node);
		}
		COSObject kids = node.loadObject(pdfdoc, PDNAME_KIDS);
		// A missing /Kids, or one that is not an array, makes this node a leaf.
		if (kids == null || !kids.isArray()) {
			return;
		}
		for (COSBase kid : (COSArray) kids.getBase()) {
			if (kid instanceof COSObjectRef) {
				// add returns false for an id that was already seen, which skips shared kids and
				// breaks cycles.
				if (visited.add(((COSObjectRef) kid).getId())) {
					COSObject kidObject = pdfdoc.getObject((COSObjectRef) kid);
					if (kidObject != null) {
						walkKids(kidObject, visited);
					}
				}
			} else if (kid instanceof COSDictionary) {
				// A direct kid dictionary has no id of its own. Wrapping it with the parent's id
				// makes changes through it mark the parent. Direct kids are not recorded in the
				// visited set.
				walkKids(new COSObject(node.getId(), kid), visited);
			}
		}
	}

	/**
	 * Follows every reference reachable from start through dictionaries, arrays and stream
	 * dictionaries. An object the handler refuses is neither handled nor walked further.
	 */
	public void walkObjects(COSObject start, Set<ObjectIdentifier> visited) throws PdfException {
		// A set shared across calls lets several walks skip what earlier walks already reached.
		// null starts a new set.
		if (visited == null) {
			visited = new HashSet<ObjectIdentifier>();
		}
		visited.add(start.getId());
		// The start object is never offered to the handler, only the objects reached from it by
		// reference.
		walkBase(start.getBase(), visited);
	}

	private void walkBase(COSBase base, Set<ObjectIdentifier> visited) throws PdfException {
		if (base instanceof COSObjectRef) {
			COSObjectRef ref = (COSObjectRef) base;
			// The id is recorded before the check, so an object the handler refuses is not looked
			// at again by any other path in the same walk.
			if (visited.add(ref.getId())) {
				COSObject object = pdfdoc.getObject(ref);
				if (object != null && objectHandler.checkObject(object)) {
					objectHandler.handleObject(object);
					walkBase(object.getBase(), visited);
				}
			}
		} else if (base instanceof COSDictionary) {
			// Direct values are searched without asking the handler. Only references pass through
			// checkObject.
			for (COSBase value : ((COSDictionary) base).getMap().values()) {
				walkBase(value, visited);
			}
		} else if (base instanceof COSArray) {
			for (COSBase element : (COSArray) base) {
				walkBase(element, visited);
			}
		}
	}
}
