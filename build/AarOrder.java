// Prints the AARs of a directory (NAME.aar with NAME.pom beside it, as maven-dependency-plugin's
// copy-dependencies writes them with copyPom=true), one base name a line, each after every AAR
// that its POM depends on: the order in which their resources go to aapt2 link as overlays, so
// that, as with Android's Gradle plugin, a library's resources win over its dependencies'.
//   java build/AarOrder.java DIR
import java.io.File;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class AarOrder {
    static Map<String, String> nameByGa = new HashMap<>();
    static Map<String, List<String>> depsByName = new TreeMap<>();

    public static void main(String[] a) throws Exception {
        File[] aars = new File(a[0]).listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        for (File aar : aars) {
            String name = aar.getName().substring(0, aar.getName().length() - 4);
            File pom = new File(aar.getParentFile(), name + ".pom");
            List<String> deps = new ArrayList<>();
            if (pom.isFile()) {
                Element p = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom).getDocumentElement();
                String g = text(p, "groupId");
                if (g == null) { Element parent = child(p, "parent"); g = parent == null ? "" : text(parent, "groupId"); }
                nameByGa.put(g + ":" + text(p, "artifactId"), name);
                Element ds = child(p, "dependencies");
                if (ds != null)
                    for (Node n = ds.getFirstChild(); n != null; n = n.getNextSibling())
                        if (n instanceof Element && ((Element) n).getTagName().equals("dependency"))
                            deps.add(text((Element) n, "groupId") + ":" + text((Element) n, "artifactId"));
            }
            depsByName.put(name, deps);
        }
        Set<String> done = new LinkedHashSet<>();
        for (String n : depsByName.keySet()) visit(n, done, new HashSet<>());
        done.forEach(System.out::println);
    }

    static void visit(String n, Set<String> done, Set<String> onPath) {
        if (done.contains(n) || !onPath.add(n)) return;
        for (String ga : depsByName.getOrDefault(n, List.of())) {
            String d = nameByGa.get(ga);
            if (d != null) visit(d, done, onPath);
        }
        done.add(n);
    }

    static Element child(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
        return null;
    }

    static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? null : c.getTextContent().trim();
    }
}
