/*
 * Builds Button objects from the Button children of a DOM node and appends each to an
 * AdInteractiveModel. A button's colours and timing come from the Button element's attributes,
 * read through the parser utilities. Its text fields and stat URLs come from its child elements.
 * Its Slide children are handed to AdInteractiveSlideParser, and children with any other name are
 * skipped.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getColorElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getIntElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getLongElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getNodeValue;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.BACKGROUND_COLOR;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.BUTTON;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.ICON;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.ICON_ACTIVE_COLOR;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.ICON_BACKGROUND_COLOR;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.OFFSET;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.TIME_START;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.TITLE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.welravex.adoceanvastlib.model.interactive.AdInteractiveModel;
import pl.welravex.adoceanvastlib.model.interactive.Button;

class AdInteractiveButtonParser {

    /**
     * Only direct children are scanned, so Button elements nested deeper are not found. Whitespace
     * between tags shows up as text nodes named #text, which fail the name check before the cast
     * to Element.
     */
    static void addButtons(AdInteractiveModel adInteractive, Node node) {
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node nodeElement = childNodes.item(i);
            if (BUTTON.equals(nodeElement.getNodeName())) {
                Element element = (Element) nodeElement;
                Button button = new Button();
                button.setBackgroundColor(getColorElement(element, BACKGROUND_COLOR));
                button.setIconBackgroundColor(getColorElement(element, ICON_BACKGROUND_COLOR));
                button.setIconActiveColor(getColorElement(element, ICON_ACTIVE_COLOR));
                // Each attribute getter returns null when the attribute is absent or empty, so an
                // unset offset stays null rather than 0. A non-numeric offset or time-start throws
                // NumberFormatException out of this method.
                button.setOffset(getIntElement(element, OFFSET));
                button.setTimeStart(getLongElement(element, TIME_START));
                // The button is handed to the model before its child elements are read. The later
                // setters and the slide parser then work on this same button object.
                adInteractive.addButton(button);
                setButtonAttributes(nodeElement, button);
                AdInteractiveSlideParser.addSlide(button, nodeElement);
            }
        }
    }

    /**
     * Reads the text of Icon, Title and Url children. Every other child, whitespace text nodes
     * included, goes to setStatsElements, which keeps only StatUrl, StatUrl2 and StatUrl3 and
     * ignores the rest. A repeated child calls the setter again, so the value from the last one in
     * document order is what remains set.
     */
    private static void setButtonAttributes(Node childNode, Button button) {
        NodeList innerNodes = childNode.getChildNodes();
        for (int j = 0; j < innerNodes.getLength(); j++) {
            Node innerNode = innerNodes.item(j);
            switch (innerNode.getNodeName()) {
                case ICON:
                    button.setIcon(getNodeValue(innerNode));
                    break;
                case TITLE:
                    button.setTitle(getNodeValue(innerNode));
                    break;
                case URL:
                    button.setUrl(getNodeValue(innerNode));
                    break;
                default:
                    AdInteractiveComponentsParser.setStatsElements(innerNode, button);
                    break;
            }
        }
    }
}
