package pl.welravex.adoceanvastlib.parser.adself;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.model.adself.AnimatingButton;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.BaseModel;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Error;
import pl.welravex.adoceanvastlib.model.adself.Img;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.Layers;
import pl.welravex.adoceanvastlib.model.adself.Subviews;
import pl.welravex.adoceanvastlib.model.adself.TimeUtils;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adoceanvastlib.model.adself.View;

/**
 * Reads the AdSelf ad that the ad player hands over as JSON: {"vast": "&lt;VAST…&gt;", "timeLeft": n},
 * timeLeft being the seconds left in the ad block. Inside the VAST:
 * <pre>
 * Impression*, Error* (URL the error code is appended to), Duration (hh:mm:ss[.sss])
 * AdSelf @baseWidth @baseHeight @orientation @scaleUp @scaleDown @allowCircular
 *   Layers @duration @showTime
 *     Layer @order @Duration @showTime: StatUrl*, Background*, Subviews
 *       Background @x @y @width @height @transformable: Img
 *       Subviews: Button*, AnimatingButton*, View*
 *         Button @action @placement @showTime @redirectUrl @x @y @width @height: Img, StatUrl*
 *         AnimatingButton: as Button, plus @animationDuration @loop and OnClickImg
 *         View @x @y @width @height: Img
 *   Board* @duration @showTime @fadeTime @stopSpot @x @y @width @height: Img
 *   Timer @animationDuration @placement @showTime @x @y @width @height:
 *     ImgPlay, ImgPause, StatUrlPlay*, StatUrlPause*
 * </pre>
 * Times of layers, boards and the timer are hh:mm:ss[.sss] and become milliseconds (see
 * TimeUtils.durationToInt); a board's fadeTime is a plain number, as Board keeps it (a float);
 * a button's showTime and animationDuration stay text. Image elements
 * hold the URL as text. Boards are numbered from 0 in document order.
 */
public class AdSelfVastParser {

    private static final String VAST = "vast";
    private static final String TIME_LEFT = "timeLeft";

    private static final String AD_SELF = "AdSelf";
    private static final String IMPRESSION = "Impression";
    private static final String ERROR = "Error";
    private static final String DURATION = "Duration";
    private static final String LAYERS = "Layers";
    private static final String LAYER = "Layer";
    private static final String BACKGROUND = "Background";
    private static final String SUBVIEWS = "Subviews";
    private static final String BUTTON = "Button";
    private static final String ANIMATING_BUTTON = "AnimatingButton";
    private static final String VIEW = "View";
    private static final String TIMER = "Timer";
    private static final String IMG = "Img";
    private static final String ON_CLICK_IMG = "OnClickImg";
    private static final String IMG_PLAY = "ImgPlay";
    private static final String IMG_PAUSE = "ImgPause";
    private static final String STAT_URL = "StatUrl";
    private static final String STAT_URL_PLAY = "StatUrlPlay";
    private static final String STAT_URL_PAUSE = "StatUrlPause";

    private static final String BASE_WIDTH = "baseWidth";
    private static final String BASE_HEIGHT = "baseHeight";
    private static final String ORIENTATION = "orientation";
    private static final String SCALE_UP = "scaleUp";
    private static final String SCALE_DOWN = "scaleDown";
    private static final String ALLOW_CIRCULAR = "allowCircular";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String TRANSFORMABLE = "transformable";
    private static final String ACTION = "action";
    private static final String PLACEMENT = "placement";
    private static final String SHOW_TIME = "showTime";
    private static final String REDIRECT_URL = "redirectUrl";
    private static final String ANIMATION_DURATION = "animationDuration";
    private static final String LOOP = "loop";

    private AdSelfVastParser() {
    }

    /**
     * Throws when the JSON or the XML cannot be read, when there is no AdSelf element or when a
     * number attribute is not a number.
     */
    public static AdSelfModel parseAdSelf(String json) throws JSONException, ParserConfigurationException, SAXException, IOException {
        JSONObject jsonObject = new JSONObject(json);
        Document document = parseXml(jsonObject.getString(VAST));
        Element adSelf = firstElement(document.getDocumentElement(), AD_SELF);
        if (adSelf == null) {
            throw new IllegalArgumentException("No " + AD_SELF + " element in the VAST");
        }

        AdSelfModel model = new AdSelfModel();
        model.setTimeLeft(jsonObject.optInt(TIME_LEFT));
        model.setBaseWidth(getInt(adSelf, BASE_WIDTH));
        model.setBaseHeight(getInt(adSelf, BASE_HEIGHT));
        model.setOrientation(adSelf.getAttribute(ORIENTATION));
        model.setScaleUp(Boolean.parseBoolean(adSelf.getAttribute(SCALE_UP)));
        model.setScaleDown(Boolean.parseBoolean(adSelf.getAttribute(SCALE_DOWN)));
        model.setAllowCircular(Boolean.parseBoolean(adSelf.getAttribute(ALLOW_CIRCULAR)));

        Element duration = firstElement(document.getDocumentElement(), DURATION);
        if (duration != null) {
            model.setDuration(duration.getTextContent().trim());
        }

        List<Error> errors = new ArrayList<>();
        for (String errorUrl : getTexts(document.getDocumentElement(), ERROR)) {
            errors.add(new Error(errorUrl));
        }
        model.setErrors(errors);

        model.setLayers(parseLayers(firstElement(adSelf, LAYERS)));

        List<Board> boards = new ArrayList<>();
        NodeList boardNodes = adSelf.getElementsByTagName(Board.TAG_NAME);
        for (int i = 0; i < boardNodes.getLength(); i++) {
            boards.add(parseBoard((Element) boardNodes.item(i), i));
        }
        model.setBoards(boards);

        Element timer = firstElement(adSelf, TIMER);
        if (timer != null) {
            model.setTimer(parseTimer(timer));
        }
        return model;
    }

    /**
     * Text of every non-empty Impression element of the VAST in the JSON, in document order.
     */
    public static List<String> parseImpressions(String json) throws JSONException, ParserConfigurationException, SAXException, IOException {
        Document document = parseXml(new JSONObject(json).getString(VAST));
        return getTexts(document.getDocumentElement(), IMPRESSION);
    }

    private static Document parseXml(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse external entities where the parser supports it
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // not supported by this parser, it keeps its default
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(xml)));
        document.getDocumentElement().normalize();
        return document;
    }

    /**
     * Layers with an empty list when the element is missing, so the ad shows no layer.
     */
    private static Layers parseLayers(Element layersElement) {
        Layers layers = new Layers();
        List<Layer> layerList = new ArrayList<>();
        if (layersElement != null) {
            layers.setDuration(getTime(layersElement, Layers.Attribute.DURATION));
            layers.setShowTime(getTime(layersElement, Layers.Attribute.SHOW_TIME));
            for (Element layerElement : childElements(layersElement, LAYER)) {
                layerList.add(parseLayer(layerElement));
            }
        }
        layers.setLayers(layerList);
        return layers;
    }

    private static Layer parseLayer(Element layerElement) {
        Layer layer = new Layer();
        layer.setOrder(getInt(layerElement, Layer.Attribute.ORDER));
        layer.setDuration(getTime(layerElement, Layer.Attribute.DURATION));
        layer.setShowTime(getTime(layerElement, Layer.Attribute.SHOW_TIME));
        layer.setStatsUrl(getChildTexts(layerElement, STAT_URL));

        List<Background> backgrounds = new ArrayList<>();
        for (Element backgroundElement : childElements(layerElement, BACKGROUND)) {
            Background background = new Background();
            setGeometry(backgroundElement, background);
            background.setUserX(background.getX());
            background.setUserY(background.getY());
            background.setUserRealX(background.getX());
            background.setUserRealY(background.getY());
            background.setUserWidth(background.getWidth());
            background.setUserHeight(background.getHeight());
            background.setTransformable(Boolean.parseBoolean(backgroundElement.getAttribute(TRANSFORMABLE)));
            background.setImage(getImg(backgroundElement, IMG));
            backgrounds.add(background);
        }
        layer.setBackgrounds(backgrounds);

        Subviews subviews = new Subviews();
        Element subviewsElement = firstChild(layerElement, SUBVIEWS);
        if (subviewsElement != null) {
            for (Element element : childElements(subviewsElement, null)) {
                switch (element.getTagName()) {
                    case BUTTON:
                        Button button = new Button();
                        setButton(element, button);
                        subviews.getButtons().add(button);
                        break;
                    case ANIMATING_BUTTON:
                        AnimatingButton animatingButton = new AnimatingButton();
                        setButton(element, animatingButton);
                        animatingButton.setAnimationDuration(getString(element, ANIMATION_DURATION));
                        animatingButton.setLoop(getString(element, LOOP));
                        animatingButton.setOnClickImg(getImg(element, ON_CLICK_IMG));
                        subviews.getButtons().add(animatingButton);
                        break;
                    case VIEW:
                        View view = new View();
                        setGeometry(element, view);
                        view.setImage(getImg(element, IMG));
                        subviews.getViews().add(view);
                        break;
                }
            }
        }
        layer.setSubviews(subviews);
        return layer;
    }

    private static void setButton(Element element, Button button) {
        setGeometry(element, button);
        button.setAction(getString(element, ACTION));
        button.setPlacement(getString(element, PLACEMENT));
        button.setShowTime(getString(element, SHOW_TIME));
        button.setRedirectUrl(getString(element, REDIRECT_URL));
        button.setImage(getImg(element, IMG));
        button.setStatsUrl(getChildTexts(element, STAT_URL));
    }

    private static Board parseBoard(Element element, int id) {
        Board board = new Board();
        board.setId(id);
        setGeometry(element, board);
        board.setDuration(getTime(element, Board.Attribute.DURATION));
        board.setShowTime(getTime(element, Board.Attribute.SHOW_TIME));
        String fadeTime = element.getAttribute(Board.Attribute.FADE_TIMER);
        board.setFadeTime(fadeTime.isEmpty() ? 0f : Float.parseFloat(fadeTime));
        board.setStopSpot(Boolean.parseBoolean(element.getAttribute(Board.Attribute.STOP_SPOT)));
        board.setImg(getImg(element, IMG));
        return board;
    }

    private static Timer parseTimer(Element element) {
        Timer timer = new Timer();
        setGeometry(element, timer);
        timer.setAnimationDuration(getTime(element, Timer.Attribute.ANIMATION_DURATION));
        timer.setPlacement(getString(element, Timer.Attribute.PLACEMENT));
        timer.setShowTime(getTime(element, Timer.Attribute.SHOW_TIME));
        timer.setImgPlay(getImg(element, IMG_PLAY));
        timer.setImgPause(getImg(element, IMG_PAUSE));
        timer.setStatsUrlPlay(getChildTexts(element, STAT_URL_PLAY));
        timer.setStatsUrlPause(getChildTexts(element, STAT_URL_PAUSE));
        return timer;
    }

    private static void setGeometry(Element element, BaseModel model) {
        model.setX(getInt(element, X));
        model.setY(getInt(element, Y));
        model.setWidth(getInt(element, WIDTH));
        model.setHeight(getInt(element, HEIGHT));
    }

    /**
     * 0 when the attribute is missing; text that is not an integer throws.
     */
    private static int getInt(Element element, String name) {
        String value = element.getAttribute(name);
        return value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    private static int getTime(Element element, String name) {
        return TimeUtils.durationToInt(element.getAttribute(name));
    }

    private static String getString(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Null when the element has no such child or the child is empty.
     */
    private static Img getImg(Element element, String name) {
        Element imgElement = firstChild(element, name);
        if (imgElement == null || imgElement.getTextContent().trim().isEmpty()) {
            return null;
        }
        return new Img(imgElement.getTextContent().trim());
    }

    private static Element firstElement(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    private static Element firstChild(Element parent, String name) {
        List<Element> children = childElements(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * Direct child elements with the given name, or all of them when name is null.
     */
    private static List<Element> childElements(Element parent, String name) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static List<String> getChildTexts(Element parent, String name) {
        List<String> texts = new ArrayList<>();
        for (Element element : childElements(parent, name)) {
            addText(texts, element);
        }
        return texts;
    }

    /**
     * Texts of all descendants with the given name, at any depth.
     */
    private static List<String> getTexts(Element parent, String name) {
        List<String> texts = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            addText(texts, nodes.item(i));
        }
        return texts;
    }

    private static void addText(List<String> texts, Node node) {
        String text = node.getTextContent().trim();
        if (!text.isEmpty()) {
            texts.add(text);
        }
    }
}
