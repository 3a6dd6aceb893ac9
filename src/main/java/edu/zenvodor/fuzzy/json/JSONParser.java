package edu.zenvodor.fuzzy.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class that loads and parses JSON files.
 */
public class JSONParser {
  
  /**
   * Logger.
   */
  private static final Logger _LOG = 
      LogManager.getLogger( JSONParser.class.getName() );
  
  /**
   * Loads and parses contents of specified file name.
   * 
   * @param filename name of the file to be loaded and parsed.
   * @return the root node of the parsed JSON tree.
   */
  public static JsonNode parseFile(String filename) {
    JsonNode rootNode = null;
    
    try {
      // Throws exception if file does not exist or is not readable.
      File file = new File(filename);
      // Checked up front so a missing or unreadable file fails with Validate's
      // IllegalArgumentException. That exception is not an IOException, so the catch below neither
      // logs nor wraps it.
      Validate.isTrue(file.exists() && file.canRead(), 
          "JSON file must exist and be readable");
      
      // Use Jackson to load and parse the file.
      ObjectMapper mapper = new ObjectMapper();
      // Jackson's parse errors are IOExceptions, so malformed JSON also ends in the catch below.
      rootNode = mapper.readTree(file);
      
      _LOG.debug("Loaded and parsed JSON file [" + filename + "]");
    }
    catch (IOException ioe) {
      _LOG.error("Unable to read JSON file [" + filename + "]", ioe);
      throw new RuntimeException("Unable to read JSON file [" + filename + "]", ioe);
    }
    
    return rootNode;
  }
  
  /**
   * Loads and parses a string of JSON.
   * 
   * @param jsonStr the JSON string to be parsed.
   * @return the root node of the parsed JSON tree.
   */
  public static JsonNode parseString(String jsonStr) {
    JsonNode rootNode = null;
    
    try {
      ObjectMapper mapper = new ObjectMapper();
      rootNode = mapper.readTree(jsonStr);
    }
    catch (IOException ioe) {
      // The entire input string goes into the log entry and the exception message.
      _LOG.error("Unable to read JSON string [" + jsonStr + "]", ioe);
      throw new RuntimeException("Unable to read JSON string [" + jsonStr + "]", ioe);
    }
    
    return rootNode;
  }
  
}
