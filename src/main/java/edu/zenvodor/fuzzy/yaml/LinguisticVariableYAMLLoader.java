package edu.zenvodor.fuzzy.yaml;

import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.json.LinguisticVariableJSONLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Responsible for creating a LinguisticVariable from a YAML description file,
 * converting the YAML into a JSON string then
 * using LinguisticVariableJSONLoader to create the LinguisticVariable.
 *
 */
public class LinguisticVariableYAMLLoader {

	private static final Logger _LOG = LogManager.getLogger(LinguisticVariableYAMLLoader.class.getName());

	/**
	 * Reads in a YAML file located at <code>filename</code>, and
	 * produces a LinguisticVariable with the specified fuzzy sets.
	 * 
	 * @param filename is the path to the YAML file.
	 * @return a LinguisticVariable populated with the defined fuzzy sets.
	 */
	public LinguisticVariable loadFromFile(String filename) {
		// A missing file surfaces here as a RuntimeException, and the YAML root must be a mapping.
		String jsonStr = YAMLParser.parseFileAndConvertToJson(filename);
		LinguisticVariableJSONLoader jsonLoader = new LinguisticVariableJSONLoader();
		// The fuzzy sets are built by the JSON loader, so the YAML must mirror the JSON format
		// that loader reads.
		return jsonLoader.loadFromString(jsonStr);
	}
	
}
