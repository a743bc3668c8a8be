package solvalix.repository
