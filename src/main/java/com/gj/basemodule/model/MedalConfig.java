/*
 * Medal config holding an imageBase string alongside a list of MedalConfigBean entries.
 */
package com.gj.basemodule.model;

import java.util.List;

public class MedalConfig {
    public String imageBase;
    public List<MedalConfigBean> medals;
}
