/*
 * Turns a Button's Slide elements into one of four Slide subclasses and fills each from its
 * element's children and attributes. addSlide first calls setSlideFromType, which picks the
 * subclass and its Type from the id attribute; for billboards it also looks at whether a
 * Background or an Elements child exists. setSlideAttributes then dispatches on that Type to a
 * per-kind method and finally reads the width, height and close colour that all kinds share. The
 * per-kind methods cast the slide back to its subclass, so the Type and the class chosen together
 * must stay paired.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getColorElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getIntElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getNodeValue;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getStringElement;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.ACTION_BUTTON;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.BACKGROUND;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.CLICK_THROUGH;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.CLOSE_COLOR;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.COLOR1;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.COLOR2;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.COLOR3;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.ELEMENTS;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.HEIGHT;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.IMAGE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.IMPRESSION;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.LOGO;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.PLACEHOLDER;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.QUIZ_ID;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.RESTART_BUTTON;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.SLIDE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.SLIDE_ID;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.SONDA;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.SRC;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.TRACKING_EVENTS;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.VOTE_BUTTON;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.WIDTH;

import android.graphics.Color;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.welravex.adoceanvastlib.model.interactive.BillboardSlide;
import pl.welravex.adoceanvastlib.model.interactive.Button;
import pl.welravex.adoceanvastlib.model.interactive.GallerySlide;
import pl.welravex.adoceanvastlib.model.interactive.QuizSlide;
import pl.welravex.adoceanvastlib.model.interactive.Slide;
import pl.welravex.adoceanvastlib.model.interactive.VideoSlide;

class AdInteractiveSlideParser {

    /**
     * Each direct Slide child goes through setSlide in turn, and the slide read back is then
     * filled from that same element.
     */
    static void addSlide(Button button, Node node) {
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node nodeElement = childNodes.item(i);
            if (SLIDE.equals(nodeElement.getNodeName())) {
                setSlideFromType(nodeElement, button);
                // Reads back the slide just chosen. It is null when the id is unknown or when a
                // billboard has neither a Background nor an Elements child, and setSlideAttributes
                // then does nothing.
                setSlideAttributes(nodeElement, button.getSlide());
            }
        }
    }

    private static void setSlideFromType(Node childNode, Button button) {
        String slideId = getStringElement((Element) childNode, SLIDE_ID);
        Slide slide = null;
        // Ids are matched exactly and case-sensitively against "billboard", "gallery" and "sonda".
        // Any other id, or none, leaves the button with a null slide.
        switch (slideId != null ? slideId : "") {
            case AdInteractiveTag.BILLBOARD:
                // A billboard with a Background is a static slide, one with Elements is a video slide
                NodeList billboardNodes = childNode.getChildNodes();
                for (int i = 0; i < billboardNodes.getLength(); i++) {
                    Node billboardNode = billboardNodes.item(i);
                    if (BACKGROUND.equals(billboardNode.getNodeName())) {
                        slide = new BillboardSlide();
                        slide.setType(Slide.Type.BILLBOARD);
                        // Stopping at the first Background makes a billboard with both children a
                        // BillboardSlide.
                        break;
                    }
                    // There is no break here, so the loop keeps looking and a Background that
                    // appears later still turns the slide into a BillboardSlide. If the billboard
                    // has neither child, the slide stays null.
                    if (ELEMENTS.equals(billboardNode.getNodeName())) {
                        slide = new VideoSlide();
                        slide.setType(Slide.Type.VIDEO);
                    }
                }
                break;
            case AdInteractiveTag.GALLERY:
                slide = new GallerySlide();
                slide.setType(Slide.Type.GALLERY);
                break;
            case SONDA:
                slide = new QuizSlide();
                slide.setType(Slide.Type.QUIZ);
                break;
        }
        // Called even when slide is null.
        button.setSlide(slide);
    }

    /**
     * Dispatch relies on each Type having been set alongside its matching subclass in
     * setSlideFromType. A BILLBOARD type on a VideoSlide, for example, would fail the cast with
     * ClassCastException. The shared size and colour attributes are read after the kind-specific
     * children.
     */
    private static void setSlideAttributes(Node childNode, Slide slide) {
        if (slide != null) {
            switch (slide.getType()) {
                case BILLBOARD:
                    setBillboardSlideAttr(childNode, slide);
                    break;
                case VIDEO:
                    setVideoSlideAttr(childNode, slide);
                    break;
                case QUIZ:
                    setQuizSlideAttr(childNode, slide);
                    break;
                case GALLERY:
                    setGallerySlideAttr(childNode, slide);
                    break;
            }

            setSlideMainAttributes(childNode, slide);
        }
    }

    /**
     * Width and height are integer attributes, so width 320 gives 320 and a missing one gives
     * null. close-color goes through Color.parseColor, like the button colours.
     */
    private static void setSlideMainAttributes(Node childNode, Slide slide) {
        Element element = (Element) childNode;
        slide.setWidth(getIntElement(element, WIDTH));
        slide.setHeight(getIntElement(element, HEIGHT));
        slide.setCloseColor(getColorElement(element, CLOSE_COLOR));
    }

    /**
     * Background and ClickThrough text fill the billboard; any other name falls to
     * setStatsElements.
     */
    private static void setBillboardSlideAttr(Node childNode, Slide slide) {
        NodeList slideChildNodes = childNode.getChildNodes();
        BillboardSlide billboardSlide = (BillboardSlide) slide;
        for (int j = 0; j < slideChildNodes.getLength(); j++) {
            Node slideChildNode = slideChildNodes.item(j);
            switch (slideChildNode.getNodeName()) {
                case BACKGROUND:
                    billboardSlide.setBackground(getNodeValue(slideChildNode));
                    break;
                case CLICK_THROUGH:
                    billboardSlide.setClickThroughUrl(getNodeValue(slideChildNode));
                    break;
                default:
                    AdInteractiveComponentsParser.setStatsElements(slideChildNode, billboardSlide);
                    break;
            }
        }
    }

    /**
     * Only the Elements child is descended into. ClickThrough and the stat URLs are read directly
     * under the Slide element.
     */
    private static void setVideoSlideAttr(Node childNode, Slide slide) {
        NodeList slideChildNodes = childNode.getChildNodes();
        VideoSlide videoSlide = (VideoSlide) slide;
        for (int j = 0; j < slideChildNodes.getLength(); j++) {
            Node slideChildNode = slideChildNodes.item(j);
            switch (slideChildNode.getNodeName()) {
                case ELEMENTS:
                    setElementsVideoAttr(slideChildNode, videoSlide);
                    break;
                case CLICK_THROUGH:
                    videoSlide.setClickThroughUrl(getNodeValue(slideChildNode));
                    break;
                default:
                    AdInteractiveComponentsParser.setStatsElements(slideChildNode, videoSlide);
                    break;
            }
        }
    }

    /**
     * Quiz colours and id come from child element text, not from attributes as the button values
     * do. Color.parseColor turns text such as #FF0000 into an ARGB int, and quiz_id text 7 becomes
     * 7. Text that does not parse throws out of this method.
     */
    private static void setQuizSlideAttr(Node childNode, Slide slide) {
        NodeList slideChildNodes = childNode.getChildNodes();
        QuizSlide quizSlide = (QuizSlide) slide;
        for (int j = 0; j < slideChildNodes.getLength(); j++) {
            Node slideChildNode = slideChildNodes.item(j);
            switch (slideChildNode.getNodeName()) {
                case COLOR1:
                    quizSlide.setColor1(Color.parseColor(getNodeValue(slideChildNode)));
                    break;
                case COLOR2:
                    quizSlide.setColor2(Color.parseColor(getNodeValue(slideChildNode)));
                    break;
                case COLOR3:
                    quizSlide.setColor3(Color.parseColor(getNodeValue(slideChildNode)));
                    break;
                case QUIZ_ID:
                    quizSlide.setQuizId(Integer.parseInt(getNodeValue(slideChildNode)));
                    break;
                // The component parser stores Logo and VoteButton on the slide itself, while an
                // ActionButton is returned and stored here.
                case LOGO:
                    AdInteractiveComponentsParser.setLogoElement(slideChildNode, quizSlide);
                    break;
                case VOTE_BUTTON:
                    AdInteractiveComponentsParser.setVoteButton(slideChildNode, quizSlide);
                    break;
                case ACTION_BUTTON:
                    quizSlide.setActionButton(AdInteractiveComponentsParser.createActionButton(slideChildNode));
                    break;
                case CLICK_THROUGH:
                    quizSlide.setClickThroughUrl(getNodeValue(slideChildNode));
                    break;
                default:
                    AdInteractiveComponentsParser.setStatsElements(slideChildNode, quizSlide);
                    break;
            }
        }
    }

    /**
     * Each Image child calls addImage in document order. ClickThrough, ActionButton and stat URLs
     * are read alongside the images.
     */
    private static void setGallerySlideAttr(Node childNode, Slide slide) {
        NodeList slideChildNodes = childNode.getChildNodes();
        GallerySlide gallerySlide = (GallerySlide) slide;
        for (int j = 0; j < slideChildNodes.getLength(); j++) {
            Node slideChildNode = slideChildNodes.item(j);
            switch (slideChildNode.getNodeName()) {
                case IMAGE:
                    gallerySlide.addImage(getNodeValue(slideChildNode));
                    break;
                case CLICK_THROUGH:
                    gallerySlide.setClickThroughUrl(getNodeValue(slideChildNode));
                    break;
                case ACTION_BUTTON:
                    gallerySlide.setActionButton(AdInteractiveComponentsParser.createActionButton(slideChildNode));
                    break;
                default:
                    AdInteractiveComponentsParser.setStatsElements(slideChildNode, gallerySlide);
                    break;
            }
        }
    }

    /**
     * Reads the Elements container of a video billboard. Children with unmatched names are ignored
     * here, since this switch does not fall back to setStatsElements.
     */
    private static void setElementsVideoAttr(Node childNode, VideoSlide videoSlide) {
        NodeList childNodeList = childNode.getChildNodes();
        for (int l = 0; l < childNodeList.getLength(); l++) {
            Node node = childNodeList.item(l);
            switch (node.getNodeName()) {
                case PLACEHOLDER:
                    videoSlide.setPlaceHolder(getNodeValue(node));
                    break;
                case AdInteractiveTag.VIDEO:
                    setVideoSrc(videoSlide, node);
                    break;
                case TRACKING_EVENTS:
                    AdInteractiveComponentsParser.setVideoTrackingEvents(videoSlide, node);
                    break;
                case RESTART_BUTTON:
                    videoSlide.setRestartButton(getNodeValue(node));
                    break;
                default:
                    // Matched by prefix, so Impression, Impression1 and Impression2 each call
                    // addImpression, in document order.
                    if (node.getNodeName().startsWith(IMPRESSION)) {
                        videoSlide.addImpression(getNodeValue(node));
                    }
                    break;
            }
        }
    }

    /**
     * Only Src children of the Video element are read. With several, setSrc is called for each one
     * in order.
     */
    private static void setVideoSrc(VideoSlide videoSlide, Node childNode) {
        NodeList videoChildNodeList = childNode.getChildNodes();
        for (int i = 0; i < videoChildNodeList.getLength(); i++) {
            Node videoChildNode = videoChildNodeList.item(i);
            if (SRC.equals(videoChildNode.getNodeName())) {
                videoSlide.setSrc(getNodeValue(videoChildNode));
            }
        }
    }
}
