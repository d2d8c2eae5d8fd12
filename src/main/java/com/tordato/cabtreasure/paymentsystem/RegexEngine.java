package com.tordato.cabtreasure.paymentsystem;

import android.view.View;

/**
 * Card-field pattern checks. A notifier is told which pattern a field's text matched.
 */
public class RegexEngine {
    public interface RegexEngineNotifier {
        void notifyRegex(String regexCompiledString, View view);
    }
}
