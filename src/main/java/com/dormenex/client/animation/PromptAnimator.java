package com.dormenex.client.animation;

public class PromptAnimator {
}
