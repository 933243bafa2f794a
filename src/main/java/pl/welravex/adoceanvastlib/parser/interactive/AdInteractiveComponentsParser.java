/*
 * Parses the reusable parts of interactive slides: action, vote and logo buttons, video tracking
 * URLs, and the three stat URLs of a Stats object. Each method walks the direct children of one
 * DOM node and switches on the child's name. It stores trimmed text through getNodeValue, so an
 * empty or whitespace-only element gives null. setStatsElements is the shared fallback: the button
 * and slide parsers send unmatched children to it, so each model passed there has to be a Stats.
 */
package pl.welravex.adoceanvastlib.parser.interactive;

import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveParserUtils.getNodeValue;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.CLICK_THROUGH;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.COMPLETE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.EVENT;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.FIRST_QUARTILE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.HOVER;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.IMAGE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.MIDPOINT;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.NORMAL;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.START;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.STAT_URL;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.STAT_URL_2;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.STAT_URL_3;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.THIRD_QUARTILE;
import static pl.welravex.adoceanvastlib.parser.interactive.AdInteractiveTag.TRACKING;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.welravex.adoceanvastlib.model.interactive.ActionButton;
import pl.welravex.adoceanvastlib.model.interactive.Logo;
import pl.welravex.adoceanvastlib.model.interactive.QuizSlide;
import pl.welravex.adoceanvastlib.model.interactive.Stats;
import pl.welravex.adoceanvastlib.model.interactive.TrackingEvents;
import pl.welravex.adoceanvastlib.model.interactive.VideoSlide;
import pl.welravex.adoceanvastlib.model.interactive.VoteButton;

class AdInteractiveComponentsParser {

    /**
     * Returns a new ActionButton filled from the Normal, Hover and ClickThrough children plus any
     * stat URLs, and leaves storing it to the caller, as the quiz and gallery parsers do. An
     * element with none of these children still yields an ActionButton, with none of its setters
     * called.
     */
    static ActionButton createActionButton(Node innerNode) {
        NodeList childrenNodes = innerNode.getChildNodes();
        ActionButton actionButton = new ActionButton();
        for (int i = 0; i < childrenNodes.getLength(); i++) {
            Node innerNode1 = childrenNodes.item(i);

            switch (innerNode1.getNodeName()) {
                case NORMAL:
                    actionButton.setStateNormal(getNodeValue(innerNode1));
                    break;
                case HOVER:
                    actionButton.setStateHover(getNodeValue(innerNode1));
                    break;
                case CLICK_THROUGH:
                    actionButton.setClickThroughUrl(getNodeValue(innerNode1));
                    break;
                default:
                    setStatsElements(innerNode1, actionButton);
                    break;
            }
        }
        return actionButton;
    }

    /**
     * Unlike createActionButton, this stores its result on the quiz slide itself. A second
     * VoteButton element therefore passes a fresh VoteButton to setVoteButton instead of adding to
     * the first one.
     */
    static void setVoteButton(Node childNode, QuizSlide quizSlide) {
        NodeList voteNodes = childNode.getChildNodes();
        VoteButton voteButton = new VoteButton();
        for (int i = 0; i < voteNodes.getLength(); i++) {
            Node voteNode = voteNodes.item(i);
            switch (voteNode.getNodeName()) {
                case IMAGE:
                    voteButton.setImage(getNodeValue(voteNode));
                    break;
                case CLICK_THROUGH:
                    voteButton.setClickThroughUrl(getNodeValue(voteNode));
                    break;
                default:
                    setStatsElements(voteNode, voteButton);
                    break;
            }
        }
        quizSlide.setVoteButton(voteButton);
    }

    /**
     * Same pattern as setVoteButton, applied to a Logo: Image and ClickThrough text plus stat
     * URLs. Each Logo element builds a fresh object that is passed to setLogo.
     */
    static void setLogoElement(Node childNode, QuizSlide slide) {
        NodeList childNodeList = childNode.getChildNodes();
        Logo logo = new Logo();
        for (int l = 0; l < childNodeList.getLength(); l++) {
            Node node = childNodeList.item(l);
            switch (node.getNodeName()) {
                case IMAGE:
                    logo.setImage(getNodeValue(node));
                    break;
                case CLICK_THROUGH:
                    logo.setClickThroughUrl(getNodeValue(node));
                    break;
                default:
                    setStatsElements(node, logo);
                    break;
            }
        }
        slide.setLogo(logo);
    }

    /**
     * Only Tracking children count, and the event attribute, not the element name, chooses the
     * field. For example, a Tracking element with event midpoint and text u sets midpoint to u.
     * Event values are compared exactly and case-sensitively, so Midpoint, or an absent attribute,
     * matches no case and the element is dropped.
     */
    static void setVideoTrackingEvents(VideoSlide videoSlide, Node childNode) {
        NodeList trakcingEventNodes = childNode.getChildNodes();
        TrackingEvents trackingEvents = new TrackingEvents();
        for (int i = 0; i < trakcingEventNodes.getLength(); i++) {
            Node tackingEvent = trakcingEventNodes.item(i);
            if (TRACKING.equals(tackingEvent.getNodeName())) {
                String event = ((Element) tackingEvent).getAttribute(EVENT);
                switch (event) {
                    case START:
                        trackingEvents.setStart(getNodeValue(tackingEvent));
                        break;
                    case FIRST_QUARTILE:
                        trackingEvents.setFirstQuartile(getNodeValue(tackingEvent));
                        break;
                    case MIDPOINT:
                        trackingEvents.setMidpoint(getNodeValue(tackingEvent));
                        break;
                    case THIRD_QUARTILE:
                        trackingEvents.setThirdQuartile(getNodeValue(tackingEvent));
                        break;
                    case COMPLETE:
                        trackingEvents.setComplete(getNodeValue(tackingEvent));
                }
            }
        }
        // The TrackingEvents object is passed to the slide even when no Tracking child matched.
        videoSlide.setTrackingEvents(trackingEvents);
    }

    /**
     * Leaves stats untouched for any other name, so callers can pass every unmatched child, text
     * nodes included, without filtering. Each call sets a single field, so a later StatUrl under
     * the same parent overwrites an earlier one.
     */
    static void setStatsElements(Node innerNode, Stats stats) {
        switch (innerNode.getNodeName()) {
            case STAT_URL:
                stats.setStatUrl(getNodeValue(innerNode));
                break;
            case STAT_URL_2:
                stats.setStatUrl2(getNodeValue(innerNode));
                break;
            case STAT_URL_3:
                stats.setStatUrl3(getNodeValue(innerNode));
                break;
        }
    }
}
