/*
 * Shows or hides boards by playback time and tells a listener. checkBoards makes the second
 * relative to the ad start; the show and hide helpers flip each board's own visible flag and
 * notify only on an actual change, so repeated checks fire no duplicate events.
 */
package pl.welravex.adplugin.adself.board;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Board;

public class BoardsManager {

    OnBoardsListener onBoardsListener;

    public BoardsManager(OnBoardsListener onBoardsListener) {
        this.onBoardsListener = onBoardsListener;
    }

    public void checkBoards(int adOceanStartTimePositionInSec, List<Board> boards, int currentSec) {
        // Example: start 10 and current 25 give 15; a board with show time 12 and duration 5 is
        // shown since 12 < 15 < 17, while the strict bounds hide it at exactly 12 or 17.
        currentSec -= adOceanStartTimePositionInSec;
        for (Board board : boards) {
            if (board.getShowTime() < currentSec && board.getShowTime() + board.getDuration() > currentSec) {
                showBoards(board);
            } else {
                hideBoards(board);
            }
        }
    }

    private void hideBoards(Board board) {
        if(board.isVisible()) {
            board.setVisible(false);
            if (onBoardsListener != null) {
                onBoardsListener.hideBoard(board);
            }
        }
    }

    private void showBoards(Board board) {
        if(!board.isVisible()) {
            board.setVisible(true);
            if (onBoardsListener != null) {
                onBoardsListener.showBoard(board);
            }
        }
    }

    public interface OnBoardsListener {

        void showBoard(Board board);

        void hideBoard(Board next);

    }
}
