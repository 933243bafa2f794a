package pl.welravex.adoceanvastlib.model.interactive;

public class QuizSlide extends Slide {

    private int color1;
    private int color2;
    private int color3;
    private int quizId;
    private Logo logo;
    private VoteButton voteButton;
    private ActionButton actionButton;

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public VoteButton getVoteButton() {
        return voteButton;
    }

    public void setVoteButton(VoteButton voteButton) {
        this.voteButton = voteButton;
    }

    public void setActionButton(ActionButton actionButton) {
        this.actionButton = actionButton;
    }
}
