package com.zenvora.qst.model;

import java.util.List;
import java.util.Map;

/**
 * The comments on a strategy's signal; _refs.users names their authors by id. A Java bean, so that
 * its users map takes either key nullability that its callers declare.
 */
public class StrategyCommentData {
    private List<StrategyCommentInfo> list;
    private Refs _refs;

    public List<StrategyCommentInfo> getList() { return list; }

    public Refs get_refs() { return _refs; }

    public static class Refs {
        private Map<String, MasterUserInfo> users;

        public Map<String, MasterUserInfo> getUsers() { return users; }
    }
}
