/*
 * Turns a VAST XML string into Ad objects, one for each Ad element whose id names a preroll,
 * postroll, midroll or midroll power spot. parseFromString walks the Ad elements in document order
 * and builds each one in the shared ad field. It first lifts the ad's Tvn block into an
 * AdInteractiveModel and detaches it from the DOM, then serializes the rest of the element into an
 * escaped one-line string. After that it reads position, duration, media file, click and
 * impression data and appends the Ad to ads. That list keeps growing across calls and is exposed
 * by getAds.
 */
package pl.welravex.adoceanvastlib.parser.vast;

import android.graphics.Point;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.adoceanvastlib.model.interactive.AdInteractiveModel;
import pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveVastParser;

import timber.log.Timber;

public class VastParser {
    /**
     * Accumulates over every parseFromString call on this instance; nothing here clears it.
     */
    private final List<Ad> ads = new ArrayList<>();
    /**
     * The Ad under construction; setAdInteractive writes into it, so it must be assigned before
     * that call.
     */
    private Ad ad;

    /**
     * Sets the ad's type and number from markers found anywhere in the id, ignoring case, and
     * returns false when ad is null or no marker is present, in which case the caller drops the
     * ad. MIDROLL_POWER_SPOT is tested before MIDROLL because any id containing the first also
     * contains the second.
     */
    private static boolean retrieveTypeAndNumberOfAdFromId(Ad ad, String id) {
        if (ad == null) return false;
        if (id.toUpperCase().contains("PREROLL")) {
            ad.setAdType(Types.AdType.PRE_ROLL);
            ad.setAdNumber(0);
            return true;
        } else if (id.toUpperCase().contains("POSTROLL")) {
            ad.setAdType(Types.AdType.POST_ROLL);
            ad.setAdNumber(0);
            return true;
        } else if (id.toUpperCase(Locale.ROOT).contains("MIDROLL_POWER_SPOT")) {
            ad.setAdType(Types.AdType.MID_ROLL_POWER_SPOT);
            ad.setAdNumber(0);
            return true;
        } else if (id.toUpperCase(Locale.ROOT).contains("MIDROLL")) {
            ad.setAdType(Types.AdType.MID_ROLL);
            // Longer ids join all their digits into one number and store it less one: MIDROLL3
            // gives 3, stored as 2, and MIDROLL_1_2 gives 12, stored as 11. An id of exactly
            // MIDROLL is stored as 0.
            if (id.length() > 7) {
                Integer number;
                try {
                    // valueOf also throws when the joined digits exceed the int range; the catch
                    // then uses the last character, so an id ending in 9 gets 9, stored as 8.
                    number = Integer.valueOf(stripNonDigits(id));
                } catch (Exception e) {
                    Timber.e("Problem with parsing vast midroll " + e);
                    // Reached when the id has no digits. A non-digit last character then gives
                    // the same number as an id of seven characters or fewer.
                    String last = id.substring(id.length() - 1);
                    number = stripNonDigits(last).isEmpty() ? 1 : Integer.valueOf(last);
                }
                ad.setAdNumber(number - 1);
            } else {
                ad.setAdNumber(0);
            }

            return true;
        }

        return false;
    }

    /**
     * Each Ad element with a recognized id adds one Ad to the list. A non-numeric position, or a
     * Duration of one to seven characters, throws out of this method. An empty Duration leaves
     * the ad without one.
     */
    public void parseFromString(String vastString) throws ParserConfigurationException, SAXException, IOException {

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

        // Merging adjacent text nodes lets the reads below take a text value from getFirstChild
        // alone; CDATA sections remain separate nodes.
        doc.getDocumentElement().normalize();

        // Matches Ad elements at any depth, in document order.
        NodeList nList = doc.getElementsByTagName("Ad");

        for (int i = 0; i < nList.getLength(); i++) {
            Node nNode = nList.item(i);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;

                // getAttribute returns an empty string for a missing attribute, so id and position
                // are never null here.
                String id = eElement.getAttribute("id");
                String position = eElement.getAttribute("position");


                // clear all fields to not get a few ads together
                ad = new Ad();

                // The first Tvn is lifted out only when an InfoButtons2 element occurs somewhere
                // inside the ad. This has to run before the serialization below so that the stored
                // string excludes the Tvn subtree.
                NodeList nodeListTvn = eElement.getElementsByTagName("InfoButtons2");
                if (nodeListTvn != null && nodeListTvn.getLength() > 0) {
                    setAdInteractive(eElement, true);
                }

                NodeList nodeListSelf = eElement.getElementsByTagName("AdSelf");
                if (nodeListSelf != null && nodeListSelf.getLength() > 0) {
                    ad.setAdself(true);
                }

                // Runs for every Ad element, including ones that the id check below then discards.
                ad.setAdFullString(replaceUnnecessaryChars(adNodeToString(nNode)));

                // Ads whose id has none of the known markers are not added to the list.
                if (retrieveTypeAndNumberOfAdFromId(ad, id)) {
                    Element inlineElement = (Element) (eElement.getElementsByTagName("InLine").item(0));
                    String inlineElementPosition = "";
                    if (inlineElement != null) {
                        inlineElementPosition = inlineElement.getAttribute("position");
                    }
                    // The Ad element's own position wins and the first InLine's position is the
                    // fallback; with neither the ad gets 0. For example, an empty position on Ad
                    // and 2 on InLine gives 2.
                    if (position.equals("")) {
                        if (!inlineElementPosition.equals("")) position = inlineElementPosition;
                        else position = "";
                    }

                    Integer adPosition = 0;
                    if (!position.equals(""))
                        adPosition = Integer.valueOf(position);

                    Element durationElement = (Element) eElement.getElementsByTagName("Duration").item(0);
                    String duration = null;
                    if (durationElement != null && durationElement.getFirstChild() != null)
                        duration = durationElement.getFirstChild().getNodeValue();

                    String height = null;
                    String width = null;
                    Element mediaFileElement = (Element) eElement.getElementsByTagName("MediaFile").item(0);
                    // When the ad has no MediaFile these reads throw a NullPointerException, which
                    // is logged, so width and height stay null and the size ends up null.
                    try {
                        width = mediaFileElement.getAttribute("width");
                        height = mediaFileElement.getAttribute("height");
                    } catch (Exception e) {
                        //mediaFile width and height not set
                        Timber.e(e.getMessage());
                    }

                    String mediaFile = null;
                    if (mediaFileElement != null && mediaFileElement.getFirstChild() != null)
                        mediaFile = mediaFileElement.getFirstChild().getNodeValue();

                    String clickRedirectionPathString = null;
                    Element clickThrough = (Element) eElement.getElementsByTagName("ClickThrough").item(0);
                    if (clickThrough != null && clickThrough.getFirstChild() != null) {
                        clickRedirectionPathString = clickThrough.getFirstChild().getNodeValue();
                    }
                    // Only the first two child nodes are joined, for example a text node followed
                    // by a CDATA section, and any later children are dropped. The path is non-null
                    // only when clickThrough exists, so it is safe to dereference here.
                    if (clickRedirectionPathString != null) {
                        if (clickThrough.getChildNodes().item(1) != null) {
                            clickRedirectionPathString += clickThrough.getChildNodes().item(1).getNodeValue();
                        }
                    }

                    String clickText = null;
                    Element clickThroughText = (Element) eElement.getElementsByTagName("ClickThroughText").item(0);
                    if (clickThroughText != null && clickThroughText.getFirstChild() != null) {
                        clickText = clickThroughText.getFirstChild().getNodeValue();
                    }
                    String clickActionString = null;
                    Element clickActionText = (Element) eElement.getElementsByTagName("ClickThroughAction").item(0);
                    if (clickActionText != null && clickActionText.getFirstChild() != null) {
                        clickActionString = clickActionText.getFirstChild().getNodeValue();
                    }
                    String clickActionPhoneString = null;
                    Element clickActionPhone = (Element) eElement.getElementsByTagName("ClickThroughActionPhone").item(0);
                    if (clickActionPhone != null && clickActionPhone.getFirstChild() != null) {
                        clickActionPhoneString = clickActionPhone.getFirstChild().getNodeValue();
                    }
                    String clickActionTextString = null;
                    Element clickActionTextTag = (Element) eElement.getElementsByTagName("ClickThroughActionText").item(0);
                    if (clickActionTextTag != null) {
                        if (clickActionTextTag.getFirstChild() != null)
                            clickActionTextString = clickActionTextTag.getFirstChild().getNodeValue();
                    }

                    // Collects the first child value of every Impression under the ad in document
                    // order, skipping empty elements.
                    List<String> impressionTrackingPath = new ArrayList<>();
                    NodeList impressionNode = eElement.getElementsByTagName("Impression");
                    for (int k = 0; k < impressionNode.getLength(); k++) {
                        Element currentImpression = (Element) impressionNode.item(k);
                        if (currentImpression != null && currentImpression.getChildNodes().getLength() > 0) {
                            Timber.d("VAST " + currentImpression.getChildNodes().getLength());
                            impressionTrackingPath.add(currentImpression.getFirstChild().getNodeValue());
                        }
                    }

                    // Duration is read as HH:MM:SS by fixed offsets, so 01:02:03 gives 3723
                    // seconds and 00:00:15.000 gives 15, with anything after the eighth character
                    // ignored. A shorter string throws out of the method, leaving earlier ads in
                    // the list and this one unadded.
                    if (duration != null) {
                        String hours = duration.substring(0, 2);
                        String minutes = duration.substring(3, 5);
                        String seconds = duration.substring(6, 8);
                        Integer adDurationInSeconds = Integer.valueOf(hours) * 3600 + Integer.valueOf(minutes) * 60 + Integer.valueOf(seconds);
                        ad.setDuration(adDurationInSeconds);
                    }

                    // Set even when null, whereas the click fields below are left untouched when
                    // their element is absent.
                    ad.setClickRedirectionPath(clickRedirectionPathString);
                    if (clickText != null)
                        ad.setClickText(clickText);
                    if (clickActionString != null)
                        ad.setClickAction(clickActionString);
                    if (clickActionPhoneString != null)
                        ad.setClickActionPhone(clickActionPhoneString);
                    if (clickActionTextString != null)
                        ad.setClickActionText(clickActionTextString);
                    if (mediaFile != null)
                        ad.setMediaFilePath(mediaFile);
                    ad.setImpressionTrackingPath(impressionTrackingPath);
                    ad.setMediaFilePath(mediaFile);
                    // Null when either dimension is missing or not an integer.
                    ad.setMediaFileSize(parseMediaFileSize(width, height));
                    ad.setPosition(adPosition);
                    // The ad is appended only after every read above has succeeded.
                    ads.add(ad);
                }
            }
        }
    }

    /**
     * Parses the children of the ad's first Tvn into a model and stores it on the current ad,
     * without setting a duration. With removeTvnNode true the Tvn element is detached from its
     * parent, which changes the DOM that adNodeToString later serializes. Nothing happens when the
     * ad has no Tvn.
     */
    private void setAdInteractive(Element adElement, boolean removeTvnNode) {
        NodeList nodeListTvn = adElement.getElementsByTagName("Tvn");
        AdInteractiveModel adInteractive;
        if (nodeListTvn.getLength() > 0) {
            adInteractive = AdInteractiveVastParser.parseTvnNode(nodeListTvn.item(0).getChildNodes());
            ad.setAdInteractiveModel(adInteractive);
            if (removeTvnNode) {
                Node child = nodeListTvn.item(0);
                child.getParentNode().removeChild(child);
            }
        }
    }

    /**
     * Returns the internal list itself, so the caller sees ads added by later parses and any
     * change the caller makes shows up here.
     */
    public List<Ad> getAds() {
        return ads;
    }

    /**
     * For example, 640 and 360 give a Point of 640 by 360; a null or non-numeric value, such as an
     * empty attribute, gives null and the failure is logged.
     */
    private Point parseMediaFileSize(String widthString, String heightString) {
        Point size = null;
        if (widthString != null && heightString != null) {
            try {
                Point parsedSize = new Point();
                parsedSize.x = Integer.parseInt(widthString);
                parsedSize.y = Integer.parseInt(heightString);
                size = parsedSize;
            } catch (NumberFormatException e) {
                Timber.e("VASTParser Error parsing ad size");
            }

        }
        return size;
    }

    /**
     * Serializes the node and its subtree without an XML declaration; on a TransformerException
     * the error is logged and whatever was written so far, possibly nothing, is returned.
     */
    private String adNodeToString(Node adNode) {
        StringWriter sw = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // Spaces are not in the character class that replaceUnnecessaryChars removes, so only
            // the line breaks and tabs added by indentation are stripped afterwards.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(adNode), new StreamResult(sw));
        } catch (TransformerException e) {
            Timber.e(e, VastParser.class.getSimpleName() + " XML Ad to String parsing error");
        }
        return sw.toString();
    }

    /**
     * For example, a="b&c" becomes a=&quot;b&amp;c&quot; once the control characters are gone.
     */
    private String replaceUnnecessaryChars(String adString) {
        // Strips tabs, line breaks, vertical tabs and form feeds. "&" is escaped before the quote
        // so that the "&quot;" inserted by the second step is not escaped again.
        return adString.replaceAll("[\\t\\n\\x0b\\r\\f]", "").replaceAll("&", "&amp;").replaceAll("\"", "&quot;");
    }



    /**
     * Keeps only the ASCII digits, codes 48 to 57, in their order: MIDROLL_2a3 gives 23, and input
     * without digits gives an empty string.
     */
    private static String stripNonDigits(CharSequence input) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c > 47 && c < 58) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
