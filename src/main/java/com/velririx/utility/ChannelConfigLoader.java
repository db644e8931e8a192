/*
 * Loads channel configuration from an XML file in the app's assets into AppConfig. Each string
 * element named by its first attribute becomes a key/value pair, and each string-array element
 * becomes a list of its item texts. Text that is not a plain resources XML is first AES-decrypted
 * with the key from GameInfoValidator. The file name depends on whether this class's name contains
 * the SDK name. Read or parse errors are logged, and values added before an error stay in
 * AppConfig.
 */
package com.velririx.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ChannelConfigLoader {
    private static final String logTag = "AppConfig";

    /**
     * Holds the XML text last parsed, after decryption when needed; it is left unchanged when the
     * asset cannot be read.
     */
    public static String configText = "";

    public static void loadConfig(Context ctx) {
        ChannelConfigLoader.parseConfigFile(ctx, getConfigFileName());
    }


    private static void parseConfigFile(Context ctx, String fileName) {
        String sXml = ChannelConfigLoader.readAssetText(ctx, fileName);
        // readAssetText returns "" on any failure, so a missing or unreadable asset simply loads
        // nothing.
        if(sXml.equals("")) {
            return;
        }
        boolean plainXml = false;
        InputStream inputStream = null;
        StringReader stringReader = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A plain resources XML is parsed as is; anything else is decrypted first.
            if(sXml.contains("resources")) {
                plainXml = true;
                stringReader = new StringReader(sXml);
            } else {
                plainXml = false;

                // configText is set to the decrypted text before parsing, so it is updated even if
                // parsing then fails.
                configText = SdkUtils.aesDecrypt(sXml, GameInfoValidator.getConfigKey());
                inputStream = new ByteArrayInputStream(configText.getBytes());
            }
            if(plainXml) {
                parser.setInput(stringReader);
                configText = sXml;
            } else {
                parser.setInput(inputStream, "UTF-8");
            }

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only the first attribute is checked; a string element whose first
                        // attribute is not "name" is ignored. nextText reads the element's text
                        // and leaves the parser on its end tag.
                        if( "string".equalsIgnoreCase(parser.getName())
                                && "name".equalsIgnoreCase(parser.getAttributeName(0)) ) {
                            AppConfig.getInstance().addConfigValue(parser.getAttributeValue(0), parser.nextText());
                        }

                        if( "string-array".equalsIgnoreCase(parser.getName())
                                && "name".equalsIgnoreCase(parser.getAttributeName(0)) ) {
                            String key = parser.getAttributeValue(0);
                            if(!TextUtils.isEmpty(key)) {
                                ArrayList<String> alItem = new ArrayList<String>();
                                // nextTag moves to the first child tag and skips whitespace only;
                                // per XmlPullParser, other text between items throws, which ends
                                // parsing through the outer catch.
                                parser.nextTag();
                                while (true) {
                                    int tagType = parser.getEventType();
                                    if (tagType == XmlPullParser.START_TAG) {
                                        if("item".equalsIgnoreCase(parser.getName())) {
                                            alItem.add(parser.nextText());
                                        }

                                        // After nextText the parser sits on the item's end tag, so
                                        // this moves to the next item or to the array's end tag.
                                        parser.nextTag();
                                    } else if (tagType == XmlPullParser.END_TAG) {
                                        // The inner loop ends only at the closing string-array
                                        // tag, and the list is stored only there.
                                        if ("string-array".equalsIgnoreCase(parser.getName())) {
                                            AppConfig.getInstance().addConfigArrays(key, alItem);
                                            break;
                                        }
                                        parser.nextTag();
                                    }
                                }
                            }
                        }

                        break;
                }
                // After an array, this advances past its closing tag.
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(logTag, "parse " + fileName + " failed", e);
        } finally {
            try {
                if(stringReader != null) {
                    stringReader.close();
                }
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns "<sdkName>.xml" when this class's fully qualified name contains the SDK name, and
     * "channelcfg.xml" otherwise.
     */
    private static String getConfigFileName() {
        String filename = "channelcfg.xml";
        String className = ChannelConfigLoader.class.getName();
        if(className.contains(SdkUtils.getSdkName())) {
            filename= SdkUtils.getSdkName() + ".xml";
        }else {
            filename="channelcfg.xml";
        }

        return filename;
    }


    private static String readAssetText(Context ctx, String path) {
        String sRet = "";
        try {
            InputStream is = ctx.getResources().getAssets().open(path);
            // The buffer is sized from available(), and the bytes are decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            sRet = new String(buffer, "utf-8");
            is.close();
        }catch (Exception e) {
            // Failure is logged at debug level, and the caller receives "".
            Log.d(logTag, "无法读取到xml配置文件： " + e.toString());
        }

        return sRet;
    }
}
