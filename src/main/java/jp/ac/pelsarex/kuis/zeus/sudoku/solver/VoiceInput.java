/*
 * Applies spoken Sudoku input to the puzzle string held by a CanvasView. voiceIntent first
 * rewrites misheard words into digits, then splits the utterance at each match of the "next"
 * resource pattern. switchVoiceMode sends each piece to a row-wise, column-wise or single-cell
 * writer depending on which direction keyword it contains. Each writer reads the 81-character
 * row-major problem, splices digits in at index row*9+column, and stores the result with
 * setProblem.
 */
package jp.ac.pelsarex.kuis.zeus.sudoku.solver;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ac.pelsarex.kuis.zeus.sudoku.R;
import jp.ac.pelsarex.kuis.zeus.sudoku.common.view.CanvasView;

public class VoiceInput{
    Context context;
    CanvasView canvas;
    /**
     * The three keywords come from string resources in the constructor and are compiled as regular
     * expressions, not matched literally.
     */
    private String voice_right;
    private String voice_bottom;
    private String voice_next;

    public VoiceInput(Context context, CanvasView canvas){
        this.context = context;
        this.canvas = canvas;
        voice_right = context.getString(R.string.right);
        voice_bottom = context.getString(R.string.bottom);
        voice_next = context.getString(R.string.next);
    }

    public boolean voiceIntent(String voice){
        // Words a recognizer may return instead of digits are rewritten first, and cancel words
        // become the digit 0, so later checks see only digits, spaces and hyphens.
        voice = voice.replaceAll("sun","3");
        voice = voice.replaceAll("Sun","3");
        voice = voice.replaceAll("SUN","3");
        voice = voice.replaceAll("兄さん","23");
        voice = voice.replaceAll("にぃにぃ","22");
        voice = voice.replaceAll("誤算","53");
        voice = voice.replaceAll("号","5");
        voice = voice.replaceAll("取り消し","0");
        voice = voice.replaceAll("取りけし","0");
        voice = voice.replaceAll("とり消し","0");
        voice = voice.replaceAll("取消し","0");
        voice = voice.replaceAll("取消","0");
        voice = voice.replaceAll("clear","0");

        // Each piece is written to the board as soon as it parses, so if a later piece fails,
        // false is returned with the earlier writes already applied.
        Matcher matcher = Pattern.compile(voice_next).matcher(voice);
        while(matcher.find()) {
            String voice_start = voice.substring(0, matcher.start());
            if(!switchVoiceMode(voice_start)) return false;
            voice = voice.substring(matcher.end());
            // The matcher is rebuilt because voice now holds only the remainder after the keyword.
            matcher = Pattern.compile(voice_next).matcher(voice);
        }

        // Handles the text after the last keyword, or the whole input when no keyword was found.
        if(!switchVoiceMode(voice)) return false;
        return true;
    }

    private boolean switchVoiceMode(String voice_part){
        // Right is tested before bottom, so a piece containing both keywords is treated as
        // rightward.
        if(Pattern.compile(voice_right).matcher(voice_part).find()) { //右方向の指定を含むか
            if(!toright_voice(voice_part)) return false;
            return true;
        }
        if(Pattern.compile(voice_bottom).matcher(voice_part).find()) { //下方向の指定を含むか
            if(!tobottom_voice(voice_part)) return false;
            return true;
        }

        if(!normal_voice(voice_part)) return false;
        return true;
    }

    private boolean normal_voice(String voice){
        voice = removeSpace(voice);
        //数字以外を含むかその長さが3でないなら失敗
        if(Pattern.compile("[^0123456789]").matcher(voice).find() || voice.length()!=3) return false;
        //x,y,数値に分けて取得、String型→int型
        int x = Integer.valueOf(voice.substring(0,1)) - 1;
        int y = Integer.valueOf(voice.substring(1,2)) - 1;
        //座標0は盤面外なので失敗
        if(x < 0 || y < 0) return false;
        String num = voice.substring(2,3);
        //現在の問題を取得
        String newProblem = canvas.getProblem();
        //問題にセット
        newProblem = newProblem.substring(0,y*9+x) + num + newProblem.substring(y*9+x+1);
        canvas.setProblem(newProblem, true);
        return true;
    }

    private boolean toright_voice(String voice){
        Matcher matcher = Pattern.compile(voice_right).matcher(voice);
        matcher.find();
        // find() is certain to succeed here because switchVoiceMode already matched voice_right in
        // this piece.
        String coordinates = voice.substring(0, matcher.start());
        coordinates = removeSpace(coordinates);
        //数字以外を含むなら失敗
        if(Pattern.compile("[^0123456789]").matcher(coordinates).find()) return false;
        String num = voice.substring(matcher.end(), voice.length());
        num = removeSpace(num);
        //数字以外を含むか座標の長さが2でないなら失敗
        if(Pattern.compile("[^0123456789]").matcher(num).find() || coordinates.length()!=2) return false;
        //x,yに分けて取得、String型→int型
        int x = Integer.valueOf(coordinates.substring(0,1)) - 1;
        int y = Integer.valueOf(coordinates.substring(1,2)) - 1;
        //座標0は盤面外なので失敗
        if(x < 0 || y < 0) return false;
        //上書きしすぎて上限を超えたとき、その分を削除
        if(num.length() > 9 - x) num = num.substring(0,9 - x);

        //現在の問題を取得
        String newProblem = canvas.getProblem();
        //問題を上書き
        newProblem = newProblem.substring(0,y*9+x) + num + newProblem.substring(y*9+x+num.length());
        canvas.setProblem(newProblem, true);
        return true;
    }

    private boolean tobottom_voice(String voice){
        Matcher matcher = Pattern.compile(voice_bottom).matcher(voice);
        matcher.find();
        String coordinates = voice.substring(0, matcher.start());
        coordinates = removeSpace(coordinates);
        //数字以外を含むなら失敗
        if(Pattern.compile("[^0123456789]").matcher(coordinates).find()) return false;
        String num = voice.substring(matcher.end(), voice.length());
        num = removeSpace(num);
        //数字以外を含むか座標の長さが2でないなら失敗
        if(Pattern.compile("[^0123456789]").matcher(num).find() || coordinates.length()!=2) return false;
        //x,yに分けて取得、String型→int型
        int x = Integer.valueOf(coordinates.substring(0,1)) - 1;
        int y = Integer.valueOf(coordinates.substring(1,2)) - 1;
        //座標0は盤面外なので失敗
        if(x < 0 || y < 0) return false;
        //上書きしすぎて上限を超えたとき、その分を削除
        if(num.length() > 9 - y) num = num.substring(0,9 - y);

        //現在の問題を取得
        String newProblem = canvas.getProblem();
        //問題を上書き
        for(int i=y; i<num.length()+y; i++){
            // Steps one row (9 characters) per digit while keeping column x.
            newProblem = newProblem.substring(0,i*9+x) + num.charAt(i-y) + newProblem.substring(i*9+x+1);
        }
        canvas.setProblem(newProblem, true);
        return true;
    }

    private String removeSpace(String str){
        // Strips spaces and hyphens so separated input such as "2-3 5" parses as "235".
        String regex = " |-"; //削除Pattern(正規表現)
        Pattern p = Pattern.compile(regex);
        //不要な文字を削除（空文字列と置換）
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

}
