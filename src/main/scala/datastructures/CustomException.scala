/*
 * Unchecked exception that carries a message, thrown by constraint normalisation and inversion on
 * unsupported constraint shapes.
 */
package datastructures

class CustomException(message : String) extends RuntimeException(message : String) {
  
}
