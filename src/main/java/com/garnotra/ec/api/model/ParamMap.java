/*
 * String-to-string map for request parameters. The nested subclasses add nothing; each only gives
 * a parameter set its own type, and PushSettingParams is a kind of ParamMapOne.
 */
package com.garnotra.ec.api.model;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {

    ParamMap() {

    }

    public static class ParamMapOne extends ParamMap {

    }

    public static class ParamMapTwo extends ParamMap {

    }

    public static class Params extends ParamMap {

    }

    public static class AuthParams extends ParamMap {

    }

    public static class PushSettingParams extends ParamMapOne {

    }
}
