/*
 * Stand-in for the IM service (RongCloud) behind RongConversationActivity, a cloud service that
 * can't be had: conversations are kept in memory, by the other user's id; a sent message is added
 * to that conversation.
 */
package com.zenlemex.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImService {

    private static final Map<String, List<String>> conversations = new HashMap<>();

    public static synchronized List<String> messages(String targetId) {
        return new ArrayList<>(conversations.computeIfAbsent(targetId, k -> new ArrayList<>()));
    }

    public static synchronized void send(String targetId, String text) {
        conversations.computeIfAbsent(targetId, k -> new ArrayList<>()).add(text);
    }
}
