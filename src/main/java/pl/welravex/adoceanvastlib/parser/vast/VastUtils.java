/*
 * Answers whether a VAST XML string contains an ad that offers a given tap-and-go interaction.
 * hasTapAndGoTypeAd parses the string and, for each Ad element, descends through Tvn, TapGo and
 * ButtonsGroups. It then compares the type attribute of each ButtonGroup with the string held by a
 * TapGoType constant.
 */
package pl.welravex.adoceanvastlib.parser.vast;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import timber.log.Timber;

public class VastUtils {

    /**
     * Returns true at the first matching ButtonGroup. Any exception, including malformed XML, a
     * null string or a null type, is logged and reported as false, the same answer as no match.
     */
    public static boolean hasTapAndGoTypeAd(String vastString, TapGoType type) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // refuse external entities where the parser supports it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // not supported by this parser, it keeps its default
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(vastString));
            Document doc = db.parse(is);

            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("Ad");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    NodeList tvnNl = eElement.getElementsByTagName("Tvn");
                    // Only the first Tvn, TapGo and ButtonsGroups are searched. If one is missing,
                    // this ad is skipped and the search goes on with the remaining ads.
                    Element tvn = (Element) tvnNl.item(0);
                    if (tvn == null)
                        continue;
                    NodeList tapGo = tvn.getElementsByTagName("TapGo");
                    Element tapGoElement = (Element) tapGo.item(0);
                    if (tapGoElement == null)
                        continue;
                    NodeList buttonsGroups = tapGoElement.getElementsByTagName("ButtonsGroups");
                    Element buttonsGroupsElement = (Element) buttonsGroups.item(0);
                    if (buttonsGroupsElement == null)
                        continue;
                    // ButtonGroup elements are matched at any depth below the ButtonsGroups
                    // element.
                    NodeList buttonGroups = buttonsGroupsElement.getElementsByTagName("ButtonGroup");
                    for (int j = 0; j < buttonGroups.getLength(); j++) {
                        Element buttonGroup = (Element) buttonGroups.item(j);
                        String buttonGroupType = buttonGroup.getAttribute("type");
                        // The comparison is exact and case-sensitive, so a type of Tap does not
                        // match TAP.
                        if (type.getType().equals(buttonGroupType))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "VastUtils : No tap&go ad ");
        }
        return false;
    }


    /**
     * Each constant carries the lowercase string that a ButtonGroup type attribute must equal to
     * match it.
     */
    public enum TapGoType {
        LINE("line"),
        TAP("tap"),
        SWIPE("swipe"),
        HOLD("hold"),
        MOVE("move"),
        TAP_ACTION("tap_action"),
        MULTITOUCH("multitouch"),
        SHAPE("shape"),
        WIPE("wipe"),
        BLOW("blow"),
        SHAKE("shake");

        private final String type;

        TapGoType(String tapType) {
            this.type = tapType;
        }

        /**
         * Package-private, so only code in this package reads the string.
         */
        String getType() {
            return type;
        }
    }
}
