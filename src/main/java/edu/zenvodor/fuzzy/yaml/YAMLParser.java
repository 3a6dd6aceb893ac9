package edu.zenvodor.fuzzy.yaml;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Encapsulates the parsing of a YAML file into a JSON string,
 * using GSON.
 *
 */
public class YAMLParser {

	private static final Logger _LOG = LogManager.getLogger(YAMLParser.class.getName());
	
	/**
	 * Reads a YAML file and parses the raw contents into a Java Map.
	 * 
	 * @param filename is the file to be read in.
	 * @return a Map containing the contents of the YAML file. 
	 * @throws RuntimeException if the file cannot be found.
	 */
	public static Map<String, Object> parseFile(String filename) {
		FileReader reader;
		try {
			reader = new FileReader(filename);
		} catch(FileNotFoundException fnfe) {
			_LOG.error("Unable to read YAML file [" + filename + "]", fnfe);
			throw new RuntimeException("Unable to read YAML file [" + filename + "]", fnfe);
		}

		// SafeConstructor limits loading to standard YAML types such as maps, lists and scalars,
		// so tags in the file cannot create arbitrary Java objects.
		Yaml yaml = new Yaml(new SafeConstructor());

		// A list or scalar at the root fails the conversion to Map with a ClassCastException. An
		// empty file loads as null. The reader is closed either way.
		try (reader) {
			return yaml.load(reader);
		} catch(IOException ioe) {
			_LOG.error("Unable to close YAML file [" + filename + "]", ioe);
			throw new RuntimeException("Unable to close YAML file [" + filename + "]", ioe);
		}
	}
	
	/**
	 * Reads a YAML file and parses the raw contents into a JSON string.
	 * 
	 * @param filename is the path to the file.
	 * @return a JSON string of the YAML file contents.
	 */
	public static String parseFileAndConvertToJson(String filename) {
		Map<String, Object> data = parseFile(filename);
		
		Gson gson = new Gson();
		String jsonStr = gson.toJson(data);
		return jsonStr;
	}

}
