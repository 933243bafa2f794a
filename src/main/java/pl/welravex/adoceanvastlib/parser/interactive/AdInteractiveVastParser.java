/*
 * Reads the Tvn extension of a VAST XML string into an AdInteractiveModel. parseWholeVast parses
 * the whole document and hands the children of each Tvn element to parseTvnNode. It then sets on
 * the result the duration read from the first Duration element found anywhere in the document.
 * parseTvnNode can also be called alone with a Tvn's child list, as VastParser does, and then no
 * duration is set. Size, offset, colour, opacity and flag values come from the InfoButtons2 child
 * through AdInteractiveParserUtils, and its buttons are added by AdInteractiveButtonParser.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.welravex.adoceanvastlib.config.DateUtils;
import pl.welravex.adoceanvastlib.model.interactive.AdInteractiveModel;

public class AdInteractiveVastParser {


    /**
     * Returns null for a null or empty string and for a document with no Tvn element; malformed
     * XML surfaces as a SAXException.
     */
    public static AdInteractiveModel parseWholeVast(String vastXml) throws IOException, SAXException, ParserConfigurationException {
        AdInteractiveModel adInteractiveModel = null;
        if (!TextUtils.isEmpty(vastXml)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // refuse external entities where the parser supports it
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // not supported by this parser, it keeps its default
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(vastXml)));
            // Both lists cover the whole document, so the Duration used is the first one anywhere,
            // not one belonging to the Tvn being read.
            NodeList durationNodes = document.getElementsByTagName("Duration");
            NodeList tvnNodes = document.getElementsByTagName("Tvn");
            // Each Tvn builds a fresh model that replaces the previous one, so with several Tvn
            // elements only the last is returned.
            for (int i = 0; i < tvnNodes.getLength(); i++) {
                Node childVastRoot = tvnNodes.item(i);
                if ("Tvn" .equals(childVastRoot.getNodeName())) {
                    adInteractiveModel = parseTvnNode(childVastRoot.getChildNodes());
                    adInteractiveModel.setDurationMillis(getDuration(durationNodes));
                }
            }
        }
        return adInteractiveModel;
    }

    public static AdInteractiveModel parseTvnNode(NodeList tvnChildNodes) {
        AdInteractiveModel adInteractiveModel = null;
        if (tvnChildNodes != null) {
            adInteractiveModel = new AdInteractiveModel();
            // Only direct children of the Tvn are examined, so InfoButtons2 or Navigation nested
            // deeper are ignored; with neither present an empty model is still returned, never
            // null.
            for (int j = 0; j < tvnChildNodes.getLength(); j++) {
                Node childNode = tvnChildNodes.item(j);
                // A second InfoButtons2 child overwrites the scalar settings read from the first.
                if ("InfoButtons2" .equals(childNode.getNodeName())) {
                    Element element = (Element) childNode;
                    adInteractiveModel.setHeight(AdInteractiveParserUtils.getIntElement(element, "height"));
                    adInteractiveModel.setBaseHeight(AdInteractiveParserUtils.getIntElement(element, "base_height"));
                    adInteractiveModel.setWidth(AdInteractiveParserUtils.getIntElement(element, "width"));
                    adInteractiveModel.setBaseWidth(AdInteractiveParserUtils.getIntElement(element, "base_width"));
                    adInteractiveModel.setOffset(AdInteractiveParserUtils.getIntElement(element, "offset"));
                    adInteractiveModel.setIconPulsation(AdInteractiveParserUtils.getBoolElement(element, "icon-pulsation"));
                    adInteractiveModel.setScaleDown(AdInteractiveParserUtils.getBoolElement(element, "scale_down"));
                    adInteractiveModel.setScaleUp(AdInteractiveParserUtils.getBoolElement(element, "scale_up"));
                    adInteractiveModel.setColor(AdInteractiveParserUtils.getColorElement(element, "color"));
                    adInteractiveModel.setBackgroundColor(AdInteractiveParserUtils.getColorElement(element, "background-color"));
                    // The pattern string is passed on unchanged and getFloatElement decides how
                    // the opacity text is read with it.
                    adInteractiveModel.setOpacity(AdInteractiveParserUtils.getFloatElement(element, "opacity", "0.0#%"));
                    adInteractiveModel.setIconDistance(AdInteractiveParserUtils.getIntElement(element, "icon-distance"));
                    // Buttons are read from the same InfoButtons2 node after its settings have
                    // been stored on the model.
                    AdInteractiveButtonParser.addButtons(adInteractiveModel, childNode);
                } else if ("Navigation".equals(childNode.getNodeName())) {
                    adInteractiveModel.setTvNavigation(AdInteractiveParserUtils.getNodeValue(childNode));
                }
            }
        }
        return adInteractiveModel;
    }

    /**
     * Returns the first Duration's trimmed text as converted by DateUtils.parseStringTimeToLong,
     * or null when the list is empty; later Duration elements are never read.
     */
    private static Long getDuration(NodeList durationNodes) {
        Long duration = null;
        for (int j = 0; j < durationNodes.getLength(); j++) {
            Node childNode = durationNodes.item(j);
            if ("Duration" .equals(childNode.getNodeName())) {
                duration = DateUtils.parseStringTimeToLong(childNode.getTextContent().trim());
                break;
            }
        }
        return duration;
    }
}
