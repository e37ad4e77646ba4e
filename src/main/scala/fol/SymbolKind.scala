package fol

/**
 * Whether a symbol belongs to the background theory (BG) or to the foreground (FG).
 */
object SymbolKind {
  sealed abstract class Kind
  case object BG extends Kind
  case object FG extends Kind
}

export SymbolKind.*
