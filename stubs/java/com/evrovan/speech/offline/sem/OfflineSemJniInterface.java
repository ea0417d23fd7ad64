package com.evrovan.speech.offline.sem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the speech SDK's native offline semantic engine. names.get(i) is an intention and
 * words.get(i) its phrases; a text holding one of the phrases (case ignored) gets the semantic JSON
 * of the online server with that intention, any other text gets null.
 */
public class OfflineSemJniInterface {

    private static final List<String> names = new ArrayList<>();
    private static final List<String[]> words = new ArrayList<>();

    public static synchronized void addNamesToOfflineSem(List<String> newNames, List<String[]> newWords) {
        names.clear();
        words.clear();
        if (newNames != null && newWords != null) {
            names.addAll(newNames);
            words.addAll(newWords);
        }
    }

    public static int initOfflineSemEngine(String path) {
        return path != null && new File(path).exists() ? 0 : -1;
    }

    public static synchronized String obtainSemResultFromText(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < Math.min(names.size(), words.size()); i++) {
            for (String w : words.get(i)) {
                if (w != null && !w.isEmpty() && text.toLowerCase().contains(w.toLowerCase())) {
                    return semantic(text, names.get(i), w);
                }
            }
        }
        return null;
    }

    private static String semantic(String text, String intention, String word) {
        JSONObject detail = new JSONObject();
        detail.put("keyword", word);
        JSONObject rst = new JSONObject(true);
        rst.put("intention", intention);
        rst.put("answer", "");
        rst.put("detail", detail);
        rst.put("responde", new JSONObject());
        JSONArray content = new JSONArray();
        content.add(text);
        JSONArray finalResult = new JSONArray();
        finalResult.add(rst);
        JSONObject sem = new JSONObject(true);
        sem.put("input", text);
        sem.put("res", "0");
        sem.put("sys_time", String.valueOf(System.currentTimeMillis() / 1000));
        sem.put("content", content);
        sem.put("final_result", finalResult);
        return sem.toJSONString();
    }
}
