/*
 * Converts objects to and from UTF-8 XML through a single XStream instance that is built once,
 * when the class loads, and is handed out by getInstance. The constructor picks a driver based on
 * a system property and puts XStreamMapper on top of the mapper chain. It then applies
 * XStreamSetup's wildcard type permissions and JDK converters, and registers short element names
 * for the model classes. Every read and write method goes through the same xstream field, so any
 * change to aliases or field mappings affects all of them at once. getXstream exposes that same
 * instance to callers that need to use it directly.
 */
package com.veldalor.palbuilder;

import com.veldalor.Payload;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.DatasetIndex;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.DataviewRelation;
import com.veldalor.pal.DeletedElement;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Field;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalElementReference;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.Property;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.Resource;
import com.veldalor.pal.Role;
import com.veldalor.pal.Script;
import com.veldalor.pal.SerializedPal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.Signature;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.veldalor.pal.desktop.DesktopBinding;
import com.veldalor.pal.desktop.DesktopFeature;
import com.veldalor.pal.desktop.DesktopLayoutEntry;
import com.veldalor.pal.mobile.MobileConfiguration;
import com.veldalor.pal.mobile.MobileFeature;
import com.veldalor.pal.mobile.MobileLayoutEntry;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class PalXStreamUtil {

    /**
     * Created eagerly during class initialization, so the constructor's setup runs exactly once,
     * before any caller can reach the instance.
     */
    private static PalXStreamUtil ourInstance = new PalXStreamUtil();
    /**
     * Assigned and configured only in the constructor; all serialization done by this class uses
     * it.
     */
    private XStream xstream;

    /**
     * Returns the instance created at class load; nothing is created lazily here.
     */
    public static synchronized PalXStreamUtil getInstance() {
        return ourInstance;
    }

    private PalXStreamUtil() {
        ReflectionProvider bestProvider = XStreamSetup.reflectionProvider();
        /*
         * Use the DOM driver when the JVM system property cp.palbuilder is set.
         */
        boolean useDom = (System.getProperty("cp.palbuilder") != null);
        // When the property is present, XML is parsed and written through XDomDriver; otherwise
        // XStream's default driver is used. Both branches install the same mapper.
        if (useDom) {
            xstream = new XStream(bestProvider, new XDomDriver()) {
                @Override
                protected MapperWrapper wrapMapper(MapperWrapper next) {
                    // XStream calls wrapMapper while it builds its mapper chain, so XStreamMapper
                    // ends up outermost and sees member lookups during both reading and writing.
                    return new XStreamMapper(next);
                }
            };
        } else {
            xstream = new XStream(bestProvider) {
                @Override
                protected MapperWrapper wrapMapper(MapperWrapper next) {
                    return new XStreamMapper(next);
                }
            };
        }
        // Applied before the aliases, so the type permissions and JDK converters are already in
        // place on this instance.
        XStreamSetup.configure(xstream);
        // Each alias makes the element use the given short name instead of the fully qualified
        // class name, and reading resolves that short name back to the class. Renaming an alias
        // therefore changes which previously written XML can still be read.
        xstream.alias("Document", Document.class);
        xstream.alias("Email", Email.class);
        xstream.alias("Field", Field.class);
        xstream.alias("Image", Image.class);
        xstream.alias("Layout", Layout.class);
        xstream.alias("Page", Page.class);
        xstream.alias("Pal", Pal.class);
        xstream.alias("Property", Property.class);
        xstream.alias("Role", Role.class);
        xstream.alias("Signature", Signature.class);
        xstream.alias("Fragment", Fragment.class);
        xstream.alias("Style", Style.class);
        xstream.alias("Wizard", Wizard.class);
        xstream.alias("Workflow", Workflow.class);
        xstream.alias("Script", Script.class);
        xstream.alias("Folder", Folder.class);
        xstream.alias("Dataset", Dataset.class);
        xstream.alias("DatasetField", DatasetField.class);
        xstream.alias("DatasetIndex", DatasetIndex.class);
        xstream.alias("Dataview", Dataview.class);
        xstream.alias("DataviewField", DataviewField.class);
        xstream.alias("DataviewRelation", DataviewRelation.class);
        xstream.alias("DataList", DataList.class);
        xstream.alias("Data", Data.class);
        xstream.alias("RepositoryPayload", RepositoryPayload.class);
        xstream.alias("RepositoryItem", RepositoryItem.class);
        xstream.alias("Attachment", Attachment.class);
        xstream.alias("LogEntry", LogEntry.class);
        xstream.alias("LogSearch", LogSearch.class);
        xstream.alias("ShadowInfo", ShadowInfo.class);
        xstream.alias("ShadowPal", ShadowPal.class);
        xstream.alias("SSO", SSO.class);
        xstream.alias("EmailEntry", EmailEntry.class);
        xstream.alias("PalInfo", PalInfo.class);
        xstream.alias("PalInfoEx", PalInfoEx.class);
        xstream.alias("DeletedElement", DeletedElement.class);
        xstream.alias("Bookmark", Bookmark.class);
        xstream.alias("Payload", Payload.class);
        xstream.alias("MobileFeature", MobileFeature.class);
        xstream.alias("MobileLayoutEntry", MobileLayoutEntry.class);
        // MobileConfiguration gets two aliases, so reading accepts both the name under
        // com.veldalor.pal and the short name, and both map to the class in the mobile subpackage.
        xstream.alias("com.veldalor.pal.MobileConfiguration", MobileConfiguration.class);
        xstream.alias("MobileConfiguration", MobileConfiguration.class);
        xstream.alias("DesktopBinding", DesktopBinding.class);
        xstream.alias("DesktopFeature", DesktopFeature.class);
        xstream.alias("DesktopLayoutEntry", DesktopLayoutEntry.class);
        xstream.alias("PalElementReference", PalElementReference.class);
        xstream.alias("Resource", Resource.class);
        xstream.alias("SerializedPal", SerializedPal.class);

        /* Layout.userWorkflow is written as transactionWorkflow */
        xstream.
                aliasField("transactionWorkflow", Layout.class, "userWorkflow");

        // Classes named in the XML are resolved through this class's own loader, so the model
        // classes visible to it can be found.
        xstream.setClassLoader(getClass().getClassLoader());
    }

    /**
     * The whole object is serialized into memory before the returned stream is created; nothing is
     * produced lazily as the caller reads.
     */
    public InputStream toStream(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        write(obj, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    public byte[] toByteArray(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        write(obj, bos);
        return bos.toByteArray();
    }
    
    /**
     * A PalFile is serialized from its clone rather than from the object itself. If clone throws
     * CloneNotSupportedException, the original is written instead. Any other object is written
     * exactly as toByteArray would write it.
     */
    public byte[] toDiffByteArray(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (obj instanceof PalFile) {
            try {
                PalFile palFile = (PalFile) obj;
                write(palFile.clone(), bos);
            } catch (CloneNotSupportedException e) {
                write(obj, bos);
            }
        } else {
            write(obj, bos);
        }
        return bos.toByteArray();
    }

    /**
     * Decodes the input as UTF-8 and returns whatever root object the XML describes. The cast to T
     * is unchecked, so a mismatch only shows up as a ClassCastException where the caller assigns
     * the result.
     */
    public
    @SuppressWarnings("unchecked")
    <T> T read(InputStream in) {
        BufferedReader bin = new BufferedReader(
                new InputStreamReader(in, Charset.forName("UTF-8")));
        return (T) xstream.fromXML(bin);
    }

    /**
     * The output is always UTF-8. out is wrapped but never closed here, so the caller still owns
     * it.
     */
    public void write(Object obj, OutputStream out) {
        BufferedWriter bout = new BufferedWriter(
                new OutputStreamWriter(out, Charset.forName("UTF-8")));
        xstream.toXML(obj, bout);
    }

    /**
     * Behaves the same as read(InputStream), applied to the given bytes.
     */
    public
    @SuppressWarnings("unchecked")
    <T> T read(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        BufferedReader bin = new BufferedReader(
                new InputStreamReader(in, Charset.forName("UTF-8")));
        return (T) xstream.fromXML(bin);
    }

    /**
     * @return {@link XStream} instance.
     */
    public XStream getXstream() {
        return xstream;
    }

}
