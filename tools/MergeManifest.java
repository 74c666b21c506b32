/*
 * Merges library manifests into an app manifest. The app file (first argument) is parsed into a
 * DOM. For each library from the fourth argument on, its uses-permission elements that the app
 * lacks go in just before the app's application element. Each child of the library's application
 * is copied whole, or, when the app already has one with the same tag and android:name, only its
 * missing children are copied into that one. The result is indented and written to the second
 * argument, with every ${applicationId} replaced by the third.
 */
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A small stand-in for the Android manifest merger: java MergeManifest.java APP OUT PACKAGE LIB... */
public class MergeManifest {
    static final String A = "http://schemas.android.com/apk/res/android";

    public static void main(String[] a) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed so that same() can read android:name through getAttributeNS with the namespace in
        // A.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new File(a[0]));
        Element root = doc.getDocumentElement(), app = first(root, "application");
        for (int i = 3; i < a.length; i++) {
            // Each library is parsed with a fresh builder, and its nodes go through importNode
            // because DOM will not insert a node that belongs to another document.
            Element lib = f.newDocumentBuilder().parse(new File(a[i])).getDocumentElement();
            for (Element e : kids(lib))
                if (e.getTagName().equals("uses-permission") && same(root, e) == null) root.insertBefore(doc.importNode(e, true), app);
            Element libApp = first(lib, "application");
            if (libApp == null) continue;
            for (Element e : kids(libApp)) {
                Element mine = same(app, e);
                if (mine == null) app.appendChild(doc.importNode(e, true));
                else for (Element c : kids(e)) if (same(mine, c) == null) mine.appendChild(doc.importNode(c, true));
            }
        }
        StringWriter out = new StringWriter();
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out));
        Files.writeString(Path.of(a[1]), out.toString().replace("${applicationId}", a[2]));
    }

    static List<Element> kids(Element p) {
        List<Element> r = new ArrayList<>();
        // Only element children count; text and comments between tags are skipped.
        for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) r.add((Element) n);
        return r;
    }

    static Element first(Element p, String tag) {
        for (Element e : kids(p)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    /** The child of p with e's tag and android:name (for unnamed ones such as intent-filter: any of that tag). */
    static Element same(Element p, Element e) {
        for (Element c : kids(p))
            if (c.getTagName().equals(e.getTagName()) && c.getAttributeNS(A, "name").equals(e.getAttributeNS(A, "name"))) return c;
        return null;
    }
}
