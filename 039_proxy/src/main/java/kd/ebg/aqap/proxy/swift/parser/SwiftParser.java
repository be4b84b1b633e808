/*
 * Splits the raw text of a SWIFT message into its five top-level blocks and gives each block's
 * text to the matching part of a SwiftMessage for further parsing. The text comes either from a
 * File, read once in the constructor, or directly through setData. parseMessage then scans the
 * text one character at a time and counts brace nesting, so inner braces such as those in the user
 * header do not end a block. Each closed top-level block is stored through createBasicBlock, and
 * afterwards parserText is called on every block.
 */
package kd.ebg.aqap.proxy.swift.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import kd.ebg.aqap.proxy.swift.exception.SwiftException;
import kd.ebg.aqap.proxy.swift.model.SwiftMessage;

public class SwiftParser {
    /**
     * Raw message text scanned by parseMessage; null until set by the File constructor or by
     * setData.
     */
    private String data;
    private char blockStart = '{';
    private char blockEnd = '}';
    /**
     * The single message filled by parseMessage, so repeated calls write into and return the same
     * instance.
     */
    private SwiftMessage message = new SwiftMessage();
    private File swiftFile;

    public SwiftParser() {
    }

    /**
     * Reads the whole file at once, so a missing or unreadable file fails here with a
     * SwiftException.
     */
    public SwiftParser(File swiftFile) {
        this.swiftFile = swiftFile;
        this.data = this.readSwiftFile(swiftFile);
    }

    public File getSwiftFile() {
        return this.swiftFile;
    }

    /**
     * Only records the file; data keeps its previous text, so setData is needed before
     * parseMessage can see new content.
     */
    public void setSwiftFile(File swiftFile) {
        this.swiftFile = swiftFile;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the file's lines, each followed by "\n", so original line endings become \n and
     * non-empty content always ends with one. FileReader decodes with the platform default
     * charset. Both readers are always closed; a close failure during another error is attached to
     * that error as suppressed, and any Exception is wrapped in a SwiftException carrying its
     * message.
     */
    private String readSwiftFile(File swiftFile) {
        if (swiftFile == null) {
            throw new SwiftException("SwiftFile is null.");
        } else {
            StringBuilder buffer = new StringBuilder();

            try {
                FileReader fileReader = new FileReader(swiftFile);
                Throwable fileReaderError = null;

                try {
                    BufferedReader reader = new BufferedReader(fileReader);
                    Throwable readerError = null;

                    try {
                        String line = null;

                        while((line = reader.readLine()) != null) {
                            buffer.append(line).append("\n");
                        }
                    } catch (Throwable t) {
                        readerError = t;
                        throw t;
                    } finally {
                        if (reader != null) {
                            if (readerError != null) {
                                try {
                                    reader.close();
                                } catch (Throwable t) {
                                    readerError.addSuppressed(t);
                                }
                            } else {
                                reader.close();
                            }
                        }

                    }
                } catch (Throwable t) {
                    fileReaderError = t;
                    throw t;
                } finally {
                    if (fileReader != null) {
                        if (fileReaderError != null) {
                            try {
                                fileReader.close();
                            } catch (Throwable t) {
                                fileReaderError.addSuppressed(t);
                            }
                        } else {
                            fileReader.close();
                        }
                    }

                }

                return buffer.toString();
            } catch (Exception e) {
                throw new SwiftException("Read SwiftFile Exception :" + e.getMessage(), e);
            }
        }
    }

    /**
     * Trace for "{1:F01}{3:{108:X}}": "1:" is basic, and its '}' at depth 0 stores "{1:F01}".
     * Next, "3:" is basic and "108:" raises the depth to 1. The first '}' drops the depth to 0,
     * and the second '}' stores "{3:{108:X}}".
     */
    public SwiftMessage parseMessage() {
        if (this.data == null) {
            throw new SwiftException("Swift data is null.");
        } else {
            int dataLength = this.data.length();
            StringBuffer buffer = new StringBuffer();
            String blockType = "";
            String basicBlockType = "";
            int blockCount = 0;

            for(int index = 0; index < dataLength; ++index) {
                char currChar = this.data.charAt(index);
                buffer.append(currChar);
                if (currChar == this.blockStart) {
                    // blockType is the text after the brace up to and including the next colon,
                    // e.g. "1:" for "{1:F01" or "108:" for "{108:". With no colon left it is empty
                    // and is counted as nested.
                    int colonIndex = this.data.indexOf(":", index);
                    blockType = colonIndex < 0 ? "" : this.data.substring(index + 1, colonIndex + 1);
                    if (this.isBasicBlock(blockType)) {
                        basicBlockType = blockType;
                    } else {
                        // Non-basic blocks sit inside the current basic block; counting them lets
                        // their closing braces pass without ending it.
                        ++blockCount;
                    }
                } else if (currChar == this.blockEnd) {
                    if (blockCount != 0) {
                        --blockCount;
                    } else {
                        // The buffer holds everything since the previous top-level close, braces
                        // included, plus any characters between blocks such as newlines.
                        this.createBasicBlock(basicBlockType, buffer);
                        buffer = new StringBuffer();
                    }
                }
            }

            // Runs on all five blocks, including any for which no input block was stored.
            this.message.getSwiftBasicHeaderBlock().parserText();
            this.message.getSwiftApplicationHeaderBlock().parserText();
            this.message.getSwiftUserHeaderBlock().parserText();
            this.message.getSwiftTextBlock().parserText();
            this.message.getSwiftTrailBlock().parserText();
            return this.message;
        }
    }

    private boolean isBasicBlock(String blockType) {
        return blockType.equals("1:") || blockType.equals("2:") || blockType.equals("3:") || blockType.equals("4:") || blockType.equals("5:");
    }

    /**
     * Any other type, such as the empty string seen before a basic block opens, stores nothing.
     */
    private void createBasicBlock(String basicBlockType, StringBuffer buffer) {
        if (basicBlockType.equals("1:")) {
            this.message.getSwiftBasicHeaderBlock().setUnParserText(buffer.toString());
        } else if (basicBlockType.equals("2:")) {
            this.message.getSwiftApplicationHeaderBlock().setUnParserText(buffer.toString());
        } else if (basicBlockType.equals("3:")) {
            this.message.getSwiftUserHeaderBlock().setUnParserText(buffer.toString());
        } else if (basicBlockType.equals("4:")) {
            this.message.getSwiftTextBlock().setUnParserText(buffer.toString());
        } else if (basicBlockType.equals("5:")) {
            this.message.getSwiftTrailBlock().setUnParserText(buffer.toString());
        }

    }
}
