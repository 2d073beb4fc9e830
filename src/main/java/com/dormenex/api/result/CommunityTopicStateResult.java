package com.dormenex.api.result;

public class CommunityTopicStateResult {
}
